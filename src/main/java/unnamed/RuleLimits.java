package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** The value and the number of uses a rule category has left on a document; null is no limit. */
public class RuleLimits {

	private final INumber valueLimit;
	private final INumber countLimit;

	public RuleLimits(INumber valueLimit, INumber countLimit) {
		this.valueLimit = valueLimit;
		this.countLimit = countLimit;
	}

	public INumber getValueLimit() {
		return valueLimit;
	}

	public INumber getCountLimit() {
		return countLimit;
	}
}
