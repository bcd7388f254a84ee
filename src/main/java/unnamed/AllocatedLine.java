package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The share of a value discount one receipt line gets from DiscountAllocator: the reduction per
 * unit (value), the most it may reach (maxValue) and the line it belongs to.
 */
public class AllocatedLine {

	private final int itemIndex;
	/** Reduction of the unit price. */
	private INumber value;
	/** Bound of the reduction: the unit price, or the line value for lines added from the second list. */
	public final INumber maxValue;
	private final INumber quantity;
	/** Value of the line before the discount. */
	public final INumber total;
	private final INumber price;
	private final UUID lineId;

	public AllocatedLine(int itemIndex, INumber value, INumber maxValue, INumber quantity, INumber total, INumber price, UUID lineId) {
		this.itemIndex = itemIndex;
		this.value = value;
		this.maxValue = maxValue;
		this.quantity = quantity;
		this.total = total;
		this.price = price;
		this.lineId = lineId;
	}

	/** The rule id that the line carries. */
	public UUID getRuleId() {
		return lineId;
	}

	/**
	 * Only a line of quantity 1 takes a rounding correction as it is: the correction is added to
	 * the unit reduction, which then changes the line's discount by exactly that much.
	 */
	public boolean isAdjustable() {
		return quantity.compareTo(TNumbersFactory.ONE) == 0;
	}

	public INumber getValue() {
		return value;
	}

	public void setValue(INumber value) {
		this.value = value;
	}

	public INumber getMaxValue() {
		return maxValue;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	/** Unit price before the discount. */
	public INumber getPrice() {
		return price;
	}

	public INumber getQuantity() {
		return quantity;
	}

	/** Discount given on the whole line: the unit reduction times quantity, to 2 decimals. */
	public INumber getTotal() {
		return value.multiply(quantity).round(2);
	}
}
