package unnamed;

/** The demonstration version's limit of saved documents is reached. */
public class DemoLimitException extends Exception {
	public DemoLimitException(String message) {
		super(message);
	}
}
