package unnamed;

/**
 * Closing a window or document was refused; the caller keeps it open. Unchecked: windows catch it
 * around close calls that do not declare it.
 */
public class CheckOutException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CheckOutException(String message) {
		super(message);
	}
}
