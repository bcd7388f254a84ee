package unnamed;

/**
 * A product or one of its values could not be built.
 */
public class ProductBuildException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProductBuildException(String message) {
		super(message);
	}

	public ProductBuildException(String message, Throwable cause) {
		super(message, cause);
	}
}
