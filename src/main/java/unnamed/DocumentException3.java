package unnamed;

/** A document of the back-office database could not be read or written. */
public class DocumentException3 extends Exception {

	public DocumentException3(String message, Throwable cause) {
		super(message, cause);
	}
}
