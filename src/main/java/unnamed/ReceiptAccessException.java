package unnamed;

/**
 * A refunded receipt's data (its lines, its base receipt) could not be read.
 */
public class ReceiptAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReceiptAccessException(String message) {
		super(message);
	}
}
