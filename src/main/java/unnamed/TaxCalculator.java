package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Tax arithmetic of back-office document lines. A rate is given in hundredths of a percent, so
 * 2300 is 23 %; results keep six decimals and callers round them.
 */
public final class TaxCalculator {

	private TaxCalculator() {
	}

	private static INumber factor(int rate) {
		return TNumbersFactory.createNumber(rate).moveDecimalPoint(-4);
	}

	/** The tax held in a gross amount: 123.00 at 2300 gives 23.00. */
	public static INumber taxFromGross(int rate, INumber gross) {
		return gross.multiply(factor(rate)).divideStd(factor(rate).add(TNumbersFactory.ONE), 6);
	}
}
