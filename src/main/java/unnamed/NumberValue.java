package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** A number of a document line (zero when not given). */
public class NumberValue extends TrackedValue<INumber> {

	public NumberValue() {
		this(TNumbersFactory.ZERO);
	}

	public NumberValue(INumber value) {
		super(value);
	}

	public NumberValue copy() {
		return copyTo(new NumberValue());
	}
}
