package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** The points a customer has already used under a rule. */
public class PointsLimit {

	private final INumber usedPoints;

	public PointsLimit(INumber usedPoints) {
		this.usedPoints = usedPoints;
	}

	public INumber getUsedPoints() {
		return usedPoints;
	}
}
