package unnamed;

/**
 * A product group name could not be read.
 */
public class ProductNameException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProductNameException(String message) {
		super(message);
	}

	public ProductNameException(String message, Throwable cause) {
		super(message, cause);
	}
}
