package unnamed;

/**
 * A document line value could not be read.
 */
public class LineException extends Exception {

	private static final long serialVersionUID = 1L;

	public LineException(String message) {
		super(message);
	}
}
