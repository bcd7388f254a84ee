package unnamed;

/**
 * A cashier session could not be opened, replaced or read.
 */
public class SessionException extends Exception {

	public SessionException(String message) {
		super(message);
	}

	public SessionException(String message, Throwable cause) {
		super(message, cause);
	}
}
