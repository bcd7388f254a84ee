package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** A percentage of a document line, e.g. its discount rate (zero when not given). */
public class PercentValue extends TrackedValue<INumber> {

	public PercentValue() {
		this(TNumbersFactory.ZERO);
	}

	public PercentValue(INumber value) {
		super(value);
	}

	public PercentValue copy() {
		return copyTo(new PercentValue());
	}
}
