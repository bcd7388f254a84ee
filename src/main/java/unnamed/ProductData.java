package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A product as read from the database: ids, names, prices (levels 1 to 4, net and with tax),
 * barcodes with their multipliers, VAT rate, unit, type and the flags of the product card.
 */
public interface ProductData {

	/** The returnable package sold with the product (the default id when none). */
	DocumentHeader getPackageId();

	/** How many packages go with one unit of the product. */
	INumber getPackageMultiplier();

	/** The code of the product sold in its place at a discount. */
	String getDiscountedCode();

	/** The code of barcode number barcodeNo (0-based). */
	String getBarCodeAt(int barcodeNo);

	int getBarCodeCount();

	String getDefaultBarcode();

	int getLotControl();

	INumber getPurchaseNet();

	INumber getPurchasePrice();

	String getPkwiu();

	String getIndex();

	DocumentHeader getProductId();

	String getName();

	String getProductGroupName();

	INumber getPrice1();

	INumber getPrice1WithTax();

	/** The price of level 1 to 4. */
	INumber getPriceAt(int level);

	/** The price of level 1 to 4 with tax. */
	INumber getPriceWithTaxAt(int level);

	Unit getUnit();

	PriceRounder getVatRate();

	FuelType getProductType();

	boolean isPending();

	/** The multiplier of barcode number i (0-based). */
	INumber getMultiplierAt(int i);

	boolean isSerialRequired();

	ExtraInfo getProductInfo();

	/** Sets the extra information of the product from its row; null leaves it unchanged. */
	void setProductInfo(DataRow row);

	/** Whether the product is kept in stock. */
	boolean isStockable();

	/** Description 1 to 5. */
	String getDescriptionAt(int number);

	DocumentHeader getManufacturerId();

	INumber getBullPackQuantity();

	boolean isSplitPayment();

	String getGtuGroup();

	String getBotanicalName();

	/** The recipe of a set meal sold as a recipe, or null. */
	Recipe getRecipe();

	/** The product's code on a document line (its index). */
	default String getCode() {
		return getIndex();
	}

	/** The second price pair of a document line, gross and net: the purchase price. */
	default INumber getVatValuePrecision() {
		return getPurchasePrice();
	}

	default INumber getVatValueAlt() {
		return getPurchaseNet();
	}

	default INumber getGrossAmountAlt() {
		return getPurchasePrice();
	}

	default INumber getNetAmountAlt() {
		return getPurchaseNet();
	}
}
