package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * What one rule gives a basket: its discounts, the lines it used up, how many times it applied,
 * and the points it costs.
 */
public class DiscountResult3 {

	private final List<DiscountGroup> items;
	private final int multiplier;
	private final int priority;
	private final INumber points;

	public DiscountResult3(List<DiscountGroup> items, List<?> usedEntries, int multiplier, int priority) {
		this(items, usedEntries, multiplier, priority, TNumbersFactory.ZERO);
	}

	public DiscountResult3(List<DiscountGroup> items, List<?> usedEntries, int multiplier, int priority, INumber points) {
		this.items = items;
		this.multiplier = multiplier;
		this.priority = priority;
		this.points = points;
	}

	public List<DiscountGroup> getItems() {
		return items;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public INumber getPoints() {
		return points;
	}
}
