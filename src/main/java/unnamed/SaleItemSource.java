package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * What a sale line takes over from the item that created it: discount, price, base price,
 * quantity, name and PLU number.
 */
public interface SaleItemSource {

	INumber getPrice() throws LoyaltyPositionException;

	INumber getQuantity() throws LoyaltyPositionException;

	INumber getBasePrice() throws LoyaltyPositionException;

	String getName();

	/** The fixed discount of the line; null when the source gives none. */
	default DiscountValue2 getDiscount() throws LoyaltyPositionException {
		return null;
	}

	/** The PLU number of the line; null when the source gives none. */
	default Integer getPluNumber() {
		return null;
	}
}
