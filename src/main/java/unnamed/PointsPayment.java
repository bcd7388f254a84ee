package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A payment with loyalty points: the points charged and the amount they pay.
 */
public class PointsPayment {

	private final INumber points;
	private final INumber amount;

	private PointsPayment(INumber points, INumber amount) {
		this.points = points;
		this.amount = amount;
	}

	public static PointsPayment create(INumber points, INumber amount) {
		return new PointsPayment(points, amount);
	}

	public INumber getPoints() {
		return points;
	}

	public INumber getAmount() {
		return amount;
	}
}
