package unnamed;

/**
 * A printout could not be made.
 */
public class PrintException extends Exception {

	private static final long serialVersionUID = 1L;

	public PrintException(String message, Throwable cause) {
		super(message, cause);
	}
}
