package unnamed;

/**
 * Printing on a slip or receipt printer failed.
 */
public class PrinterException extends Exception {

	private static final long serialVersionUID = 1L;

	public PrinterException(String message, Throwable cause) {
		super(message, cause);
	}
}
