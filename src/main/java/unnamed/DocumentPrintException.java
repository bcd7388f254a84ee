package unnamed;

/** A document could not be printed. */
public class DocumentPrintException extends Exception {
	public DocumentPrintException(String message, Throwable cause) {
		super(message, cause);
	}
}
