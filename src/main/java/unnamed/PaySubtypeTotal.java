package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Cash pay-ins or pay-outs of one subtype during a shift: how many and how much.
 */
public class PaySubtypeTotal {

	private final int subtype;
	private final int count;
	private final INumber value;

	public PaySubtypeTotal(int subtype, int count, INumber value) {
		this.subtype = subtype;
		this.count = count;
		this.value = value;
	}

	public int getSubtype() {
		return subtype;
	}

	public int getCount() {
		return count;
	}

	public INumber getValue() {
		return value;
	}
}
