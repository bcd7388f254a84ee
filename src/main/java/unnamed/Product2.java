package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A product as the sale sees it: identity and codes, names, prices, VAT, unit, keys (barcodes),
 * group and the flags that steer its sale. Made by the sale's product factories from the product
 * database.
 */
public interface Product2 extends ProductRecord {

	/** The product's id as text. */
	String getId();

	/** The record key in the product database. */
	DocumentHeader getKey();

	String getCode();

	/** The code the product is searched by. */
	String getSearchCode();

	String getName();

	String getShortName();

	/** The product's label (its name with sale codes such as "@QR", "@WR", "@VVR"). */
	String getLabel();

	FuelType getType();

	boolean isActive();

	/** Price of the unit on the current price list. */
	INumber getPrice();

	INumber getPriceBrt();

	INumber getSalePrice();

	/** Price before discounts and price rules. */
	INumber getBasePrice();

	/** Content of the unit for the price per unit (0 when not given). */
	INumber getUnitContent();

	PriceRounder getVatRate();

	PriceRounder getTaxRate();

	Unit getUnit();

	/** All keys (barcodes) of the product. */
	List<ProductKey> getKeys();

	List<ProductKey> getBarcodes();

	/** The key the product is put in the basket with. */
	String getBasketKey();

	String getDefaultKey();

	/** Quantity one scan of the given key stands for. */
	INumber getMultiplier(String key);

	Group getGroup();

	Assortment getAssortment();

	String getCategory();

	DateTime getModifyDate();

	/** The product sold together with this one (e.g. its deposit package); empty when none. */
	DocumentHeader getLinkedProductKey();

	/** Minimum age of the buyer, 0 when none. */
	int getMinimumAge();

	Composition getComposition();

	Settings getSettings();

	boolean isQuantityEnabled();

	boolean isWeightEnabled();

	boolean isVvrEnabled();

	/** The product's group. */
	interface Group {
		String getCode();
	}

	/** The assortment the product belongs to. */
	interface Assortment {
		String getName();
	}

	/** The parts of a composed product (a set). */
	interface Composition {
		boolean isDefined();
	}

	/** Sale settings: whether a quantity or a weight is entered, and the sale codes. */
	interface Settings {
		boolean isQuantityFlag();

		boolean isWeightFlag();

		String getCodes();
	}
}
