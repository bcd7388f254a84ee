package unnamed;

import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Which receipt lines a discount may still take: the value left to discount on each line, by line
 * index. A line with no value set is open; a line whose value is set to zero is used up.
 */
public class DiscountFilter {

	private final HashMap<Integer, INumber> values = new HashMap<Integer, INumber>();

	public boolean accepts(int index) {
		INumber value = values.get(index);
		return value == null || !value.isZero();
	}

	/** Opens the line of the given product to discounts. */
	public void put(int index, DocumentHeader productId) {
		values.remove(index);
	}

	public void setValue(int index, INumber value) {
		values.put(index, value);
	}

	public INumber getValue(int index) {
		return values.get(index);
	}
}
