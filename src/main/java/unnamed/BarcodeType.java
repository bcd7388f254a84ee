package unnamed;

/** What a barcode carries besides the product: nothing, a quantity (weight) or a price. */
public enum BarcodeType {
	PLAIN,
	QUANTITY,
	PRICE
}
