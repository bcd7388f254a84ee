package unnamed;

/** The program could not be started (configuration, database or devices). */
public class LaunchException extends Exception {
	public LaunchException(String message, Throwable cause) {
		super(message, cause);
	}
}
