package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Points awarded and redeemed on a receipt and the account balance after it.
 */
public interface AwardDetails {

	INumber getAwardedPoints();

	INumber getNewBalance();

	boolean hasRedemption();

	INumber getRedeemedPoints();

	INumber getRedeemedAmount();

	INumber getBonusAmount();

	AwardDetail[] getDetails();

	/** The award as a data row (for printing). */
	DataRow getData();
}
