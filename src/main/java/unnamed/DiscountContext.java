package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * In and out values of one points-discount calculation: the basket value and the points the
 * customer has go in; the value the discount was spread over, the points it costs and whether the
 * points ran short come out.
 */
public class DiscountContext {

	private final INumber basketValue;
	private final INumber availablePoints;
	private INumber allocatedValue = TNumbersFactory.ZERO;
	private INumber awardedPoints = TNumbersFactory.ZERO;
	private boolean pointsExceeded = false;

	public DiscountContext(INumber basketValue, INumber availablePoints) {
		this.basketValue = basketValue;
		this.availablePoints = availablePoints;
	}

	public INumber getBasketValue() {
		return basketValue;
	}

	public INumber getAvailablePoints() {
		return availablePoints;
	}

	public void setAllocatedValue(INumber allocatedValue) {
		this.allocatedValue = allocatedValue;
	}

	public void setAwardedPoints(INumber awardedPoints) {
		this.awardedPoints = awardedPoints;
	}

	public void setPointsExceeded(boolean pointsExceeded) {
		this.pointsExceeded = pointsExceeded;
	}

	public boolean isPointsExceeded() {
		return pointsExceeded;
	}
}
