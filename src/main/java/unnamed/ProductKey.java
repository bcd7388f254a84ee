package unnamed;

/**
 * One key (barcode) of a product, with the name the product is sold under by that key.
 */
public class ProductKey {

	private final ParsedBarcode barcode;
	private final String name;

	public ProductKey(ParsedBarcode barcode, String name) {
		this.barcode = barcode;
		this.name = name;
	}

	public ParsedBarcode getBarcode() {
		return barcode;
	}

	/** Name of the product under this key. */
	public String getName() {
		return name;
	}
}
