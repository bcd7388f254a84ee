package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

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

	default DocumentHeader getId() {
		return getProductId();
	}

	default FuelType getType() {
		return getProductType();
	}

	/** The retail price with tax. */
	default INumber getPrice() {
		return getPrice1WithTax();
	}

	/** The product's packaging: returnable when it is a package. */
	default Packaging getPackaging() {
		return () -> getProductType() == FuelType.PACKAGE;
	}

	/** The returnable package the product is sold in and how many units go into it. */
	default DocumentHeader getReturnPackageId() {
		return getPackageId();
	}

	default INumber getReturnPackageRatio() {
		return getPackageMultiplier();
	}

	/** The markup of the product's price: none. */
	default INumber getMarkup() {
		return TNumbersFactory.ZERO;
	}

	/** How the product is sold as part of a set: a product sold alone is sellable. */
	default SetOptions getSetOptions() {
		return () -> getRecipe() == null;
	}

	interface SetOptions {
		boolean isSellable();
	}
}
