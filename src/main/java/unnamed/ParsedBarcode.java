package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A barcode split into its parts: the whole code, the product part, and the value it carries
 * (a weight or a price in barcodes of the shop's own formats), with the product key's multiplier
 * and short name where the barcode belongs to a product.
 */
public class ParsedBarcode {

	private final String code;
	private final String productCode;
	private final BarcodeType type;
	private final INumber value;
	private final INumber multiplier;
	private final String shortName;

	/**
	 * type PLAIN (value null) for a code without a value; a null multiplier counts as 1 and a
	 * null short name as "".
	 */
	public ParsedBarcode(String code, String productCode, BarcodeType type, INumber value, INumber multiplier,
			String shortName) {
		this.code = code;
		this.productCode = productCode;
		this.type = type;
		this.value = value;
		this.multiplier = multiplier == null ? TNumbersFactory.ONE : multiplier;
		this.shortName = shortName == null ? "" : shortName;
	}

	/** The whole code. */
	public String getCode() {
		return code;
	}

	public String getBarcode() {
		return code;
	}

	/** The product part of the code (the whole code when it carries no value). */
	public String getProductCode() {
		return productCode;
	}

	/** The product part as the raw number text, e.g. "000123". */
	public String getNumber() {
		return productCode;
	}

	public boolean isNumeric() {
		return productCode != null && !productCode.isEmpty() && productCode.chars().allMatch(Character::isDigit);
	}

	public BarcodeType getType() {
		return type;
	}

	public BarcodeType getValueType() {
		return type;
	}

	public boolean hasEmbeddedValue() {
		return value != null && type != BarcodeType.PLAIN;
	}

	/** The carried weight or price; null when there is none. */
	public INumber getValue() {
		return value;
	}

	public boolean hasQuantity() {
		return value != null && type == BarcodeType.QUANTITY;
	}

	/** The carried quantity; null when the code carries none. */
	public INumber getQuantity() {
		return hasQuantity() ? value : null;
	}

	public INumber getMultiplier() {
		return multiplier;
	}

	public String getShortName() {
		return shortName;
	}
}
