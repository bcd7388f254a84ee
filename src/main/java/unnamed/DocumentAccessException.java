package unnamed;

/**
 * A document or one of its lines could not be read or changed.
 */
public class DocumentAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentAccessException() {
		super();
	}

	public DocumentAccessException(Throwable cause) {
		super(cause);
	}

	public DocumentAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
