package unnamed;

/**
 * How a line to be sold is given. BarcodeQuantity: by a product code and a quantity.
 */
public enum LineKind {
	BarcodeQuantity
}
