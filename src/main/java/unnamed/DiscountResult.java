package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** A discounted line: its value after the discount and the discount taken (negative for a markup). */
public class DiscountResult {

	private final INumber value;
	private final INumber discountValue;

	public DiscountResult(INumber value, INumber discountValue) {
		this.value = value;
		this.discountValue = discountValue;
	}

	public INumber getValue() {
		return value;
	}

	public INumber getDiscountValue() {
		return discountValue;
	}
}
