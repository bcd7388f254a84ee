package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The discount of a line as shown: whether it applies and its value.
 */
public interface DiscountView {

	boolean isActive();

	INumber getValue();
}
