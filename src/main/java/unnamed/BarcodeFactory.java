/*
 * Creates a Barcode for a type and text by building a BarcodeEncoder.
 */
package unnamed;

public class BarcodeFactory {
	
	public static Barcode create(BarcodeType2 type, String text) {
		return new BarcodeEncoder(type, text);
	}
}
