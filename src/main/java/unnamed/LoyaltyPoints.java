package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Points a receipt earned on the customer's loyalty account and the account's total after it.
 */
public class LoyaltyPoints {

	private final INumber addedPoints;
	private final INumber totalPoints;

	public LoyaltyPoints(INumber addedPoints, INumber totalPoints) {
		this.addedPoints = addedPoints;
		this.totalPoints = totalPoints;
	}

	public INumber getAddedPoints() {
		return addedPoints;
	}

	public INumber getTotalPoints() {
		return totalPoints;
	}
}
