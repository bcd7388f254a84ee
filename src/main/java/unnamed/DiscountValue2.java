package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A discount as a kind and a number: a percentage for RATE and MARKUP_RATE, an amount for VALUE
 * and MARKUP_VALUE.
 */
public interface DiscountValue2 {

	DiscountType getType();

	INumber getValue();
}
