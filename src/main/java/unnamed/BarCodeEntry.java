/*
 * Pairs one parsed barcode with the quantity multiplier it carries, and keeps the product that
 * owns it.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

class BarCodeEntry {

	final Product owner;
	
	private ParsedBarcode barCode;
	private INumber multiplier;

	BarCodeEntry( Product product, ParsedBarcode code, INumber m ) {
		owner = product;
		barCode = code;
		multiplier = m;
	}
	
	ParsedBarcode getBarCode(){
		return barCode;
	}
	
	INumber getMultiplier() {
		return multiplier;
	}
}
