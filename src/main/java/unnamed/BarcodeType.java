package unnamed;

/** What a barcode carries besides the product: nothing or a quantity (weight). */
public enum BarcodeType {
	PLAIN,
	QUANTITY
}
