package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A line of a refunded (corrected) receipt as the correction protocol prints it. Reading a line
 * that cannot be read throws LineException.
 */
public interface RefundedLine {

	boolean isCanceled() throws LineException;

	Product getProduct() throws LineException;

	INumber getQuantity() throws LineException;

	/** Price after discounts. */
	INumber getPrice() throws LineException;

	/** Price before discounts. */
	INumber getBasePrice() throws LineException;

	INumber getAmountBrt() throws LineException;

	INumber getAmountNet() throws LineException;

	INumber getAmountVat() throws LineException;

	VatRateInfo getVatRate() throws LineException;

	String getBarcode() throws LineException;

	/** The discount given (rate or value). */
	DiscountValue2 getDiscount() throws LineException;

	/** Money value of the discount. */
	INumber getDiscountValue() throws LineException;

	/** The product sold on the line. */
	interface Product {
		String getName();

		UnitInfo getUnit();

		String getPkwiu();

		String getIndex();

		boolean hasLoyaltyData();

		LoyaltyData getLoyaltyData();
	}

	interface UnitInfo {
		String getName();
	}

	interface LoyaltyData {
		/** Whether the line is a loyalty reward. */
		boolean isReward();
	}

	interface VatRateInfo {
		String getName();
	}
}
