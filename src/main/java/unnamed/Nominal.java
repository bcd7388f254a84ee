package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One banknote or coin of a cash payment; its text is the face value with two decimals.
 */
public class Nominal {

	private final INumber value;

	public Nominal(INumber value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toStringFormatted("0.00");
	}
}
