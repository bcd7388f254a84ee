package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A line to be imported onto a receipt (from an order, a web service order, a courier parcel,
 * ...): the product code or id, quantity, prices and values, discount and texts. What a source
 * does not know is null.
 */
public interface ReceiptLine {

	/** Position of the line in its source, -1 when it has none. */
	Integer getIndex();

	DataList2 getDataList();

	String getCode();

	String getComment();

	INumber getQuantity();

	INumber getUnitPrice();

	INumber getNetValue();

	INumber getGrossValue();

	INumber getVatValue();

	INumber getBaseValue();

	INumber getOriginalValue();

	DiscountValue2 getDiscount();

	String getSerial();

	PriceRounder getRounder();

	String getUnit();

	String getName();

	Integer getTaxRateId();

	int getFlags();

	INumber getAmountA();

	INumber getAmountB();

	/** The product when the source names it by id, null otherwise. */
	DocumentHeader getProduct();

	String getSku();

	String getEan();

	String getSerialNumber();

	DiscountView getDiscountInfo();

	/** The discount as shown (its value). */
	DiscountView getDiscountView();

	/** How the product is given (by code and quantity, ...). */
	LineKind getLineKind();

	DocumentHeader[] getProducts();
}
