package unnamed;

/**
 * The cashier shift records could not be read or make no sense.
 */
public class ShiftDataException extends Exception {

	public ShiftDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
