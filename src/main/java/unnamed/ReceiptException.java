package unnamed;

/**
 * A receipt or a document saved like one could not be built, saved or opened; the cause, when
 * given, is the database failure.
 */
public class ReceiptException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReceiptException(String message) {
		super(message);
	}

	public ReceiptException(String message, Throwable cause) {
		super(message, cause);
	}
}
