package unnamed;

/** A courier document that came back empty or is no PDF. */
public class PdfException extends Exception {

	public PdfException(String message) {
		super(message);
	}
}
