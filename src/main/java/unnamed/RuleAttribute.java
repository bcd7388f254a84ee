package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * One numbered attribute of a loyalty rule, stored as text.
 */
public class RuleAttribute {

	private final int number;
	private final String value;

	public RuleAttribute(int number, String value) {
		this.number = number;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** The value as a whole number, or null when it is not one. */
	public Integer getIntValue() {
		try {
			return value == null ? null : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The value as an amount, or null when it is empty or not a number. */
	public INumber getLimit() {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			return TNumbersFactory.createNumber(value.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
