package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One product line of a VAT invoice as its printout reads it: name, quantity, unit price, values,
 * VAT rate and code, discount and the line's texts.
 */
public interface InvoiceLine {

	String getName();

	INumber getQuantity();

	INumber getUnitPrice();

	INumber getNetValue();

	INumber getDiscount();

	INumber getGrossValue();

	INumber getDifference();

	INumber getTaxValue();

	INumber getPaidValue();

	String getUnit();

	PriceRounder getVatRate();

	INumber getStock();

	/** The discount given on the line. */
	DiscountValue2 getPrice();

	String getCode();

	String getBarcode();

	String getSerial();

	String getComment();

	String getGroup();

	String getExtraInfo();

	String getSupplier();

	String getVatCode();

	/** The markup on the line's price and its reason. */
	default INumber getMarkup() {
		return pl.com.galnolix.utilities.numbers.TNumbersFactory.ZERO;
	}

	default String getMarkupReason() {
		return "";
	}

	/** The pricing the line was priced with when issued; null when it keeps none. */
	default CorrectionItem.Pricing getOriginalPricing() {
		return null;
	}

	default CorrectionItem.Pricing getPricing() {
		return null;
	}
}
