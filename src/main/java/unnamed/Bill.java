package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Bill payments (wpłaty za rachunki) of one bill type taken during a shift: how many and how much.
 */
public class Bill {

	private final int type;
	private final int count;
	private final INumber value;

	public Bill(int type, int count, INumber value) {
		this.type = type;
		this.count = count;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public int getKind() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public INumber getValue() {
		return value;
	}
}
