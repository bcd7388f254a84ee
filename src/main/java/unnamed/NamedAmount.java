package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * An amount with the name it is listed under (a WZ type, a currency on a deposit slip).
 */
public class NamedAmount {

	private final String name;
	private final INumber value;

	public NamedAmount(String name, INumber value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public INumber getValue() {
		return value;
	}

	public INumber getAmount() {
		return value;
	}
}
