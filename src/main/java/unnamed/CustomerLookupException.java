package unnamed;

/**
 * A customer could not be found or read from the customer list.
 */
public class CustomerLookupException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomerLookupException(String message) {
		super(message);
	}

	public CustomerLookupException(String message, Throwable cause) {
		super(message, cause);
	}
}
