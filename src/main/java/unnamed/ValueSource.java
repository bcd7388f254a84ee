package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A value entered for a sale line: the value, its type and its quantity (multiplier).
 */
public interface ValueSource {

	INumber getValue();

	INumber getMultiplier();

	ValueType getType();
}
