package unnamed;

/**
 * Closing a window or document was refused; the caller keeps it open.
 */
public class CheckOutException extends Exception {

	private static final long serialVersionUID = 1L;

	public CheckOutException(String message) {
		super(message);
	}
}
