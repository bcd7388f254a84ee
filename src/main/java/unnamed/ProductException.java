package unnamed;

/**
 * A product, its barcode or its group could not be saved.
 */
public class ProductException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProductException(String message, Throwable cause) {
		super(message, cause);
	}
}
