package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A discount as a kind and a number: a percentage for RATE and MARKUP_RATE, an amount for VALUE
 * and MARKUP_VALUE.
 */
public interface DiscountValue2 {

	DiscountType getDiscountType();

	INumber getAmount();

	/** Same as getDiscountType. */
	default DiscountType getType() {
		return getDiscountType();
	}

	/** Same as getAmount. */
	default INumber getValue() {
		return getAmount();
	}
}
