package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One discount that a rule gives: its value (an amount or a rate) and the receipt lines it covers,
 * with the points it costs where the rule spends points.
 */
public class DiscountGroup {

	private final DiscountValue2 value;
	private final List<DiscountEntry> entries;
	private final INumber points;
	/** Quantity of the line the discount covers when it covers only part of it, else null. */
	private INumber quantityLimit;
	/** Quantity taken from the last line of the group. */
	private INumber lastTaken;

	public DiscountGroup(DiscountValue2 value, List<DiscountEntry> entries) {
		this(value, entries, null);
	}

	public DiscountGroup(DiscountValue2 value, List<DiscountEntry> entries, INumber points) {
		this.value = value;
		this.entries = entries;
		this.points = points;
	}

	public DiscountValue2 getValue() {
		return value;
	}

	public List<DiscountEntry> getEntries() {
		return entries;
	}

	public INumber getPoints() {
		return points;
	}

	public INumber getQuantityLimit() {
		return quantityLimit;
	}

	public void setQuantityLimit(INumber quantityLimit) {
		this.quantityLimit = quantityLimit;
	}

	public void setLastTaken(INumber lastTaken) {
		this.lastTaken = lastTaken;
	}
}
