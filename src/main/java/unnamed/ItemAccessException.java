package unnamed;

/**
 * An item (position) of a transaction could not be read.
 */
public class ItemAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public ItemAccessException(String message) {
		super(message);
	}

	public ItemAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
