package unnamed;

/**
 * A customer record could not be created or saved.
 */
public class CustomerException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomerException(String message) {
		super(message);
	}

	public CustomerException(String message, Throwable cause) {
		super(message, cause);
	}
}
