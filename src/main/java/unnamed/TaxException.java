package unnamed;

/**
 * A VAT rate could not be read or applied.
 */
public class TaxException extends Exception {

	private static final long serialVersionUID = 1L;

	public TaxException(String message) {
		super(message);
	}
}
