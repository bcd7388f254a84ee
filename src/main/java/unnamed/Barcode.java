package unnamed;

/**
 * A barcode: its symbology and the text it encodes.
 */
public interface Barcode {

	BarcodeType2 getType();

	String getText();
}
