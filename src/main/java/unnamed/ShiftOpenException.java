package unnamed;

/**
 * A cashier shift could not be opened (or the shift service not started).
 */
public class ShiftOpenException extends Exception {

	public ShiftOpenException(String message) {
		super(message);
	}

	public ShiftOpenException(String message, Throwable cause) {
		super(message, cause);
	}
}
