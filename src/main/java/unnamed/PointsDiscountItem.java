package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** A receipt line's share of a rule's discount that costs points. */
class PointsDiscountItem {

	final AllocatedLine line;
	INumber points;
	final INumber quantity;

	PointsDiscountItem(AllocatedLine line, INumber points, INumber quantity) {
		this.line = line;
		this.points = points;
		this.quantity = quantity;
	}
}
