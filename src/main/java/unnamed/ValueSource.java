package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A value entered for a sale line: the value, its type and its quantity (multiplier). Sources
 * name the quantity getMultiplier, getUnitValue or getQuantity, and the type getType or
 * getValueType; each name reaches the one the source implements.
 */
public interface ValueSource {

	INumber getValue();

	default INumber getMultiplier() {
		return quantity();
	}

	default INumber getUnitValue() {
		return quantity();
	}

	default INumber getQuantity() {
		return quantity();
	}

	default ValueType getType() {
		return type();
	}

	default ValueType getValueType() {
		return type();
	}

	private INumber quantity() {
		return (INumber) Synonyms.call(this, ValueSource.class, new String[] { "getMultiplier", "getUnitValue", "getQuantity" },
				new Class<?>[0], null);
	}

	private ValueType type() {
		return (ValueType) Synonyms.call(this, ValueSource.class, new String[] { "getType", "getValueType" }, new Class<?>[0],
				ValueType.Value);
	}
}
