package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * What a loyalty system offers for one product in a basket: the items it can redeem and their
 * amount.
 */
public interface DiscountOffer {

	int getRedeemableCount();

	INumber getAmount();

	AwardDetail[] getItems();

	boolean isAvailable();
}
