package unnamed;

/**
 * A cashier shift could not be closed; the message is shown to the cashier.
 */
public class ShiftCloseException extends Exception {

	public ShiftCloseException(String message) {
		super(message);
	}

	public ShiftCloseException(String message, Throwable cause) {
		super(message, cause);
	}
}
