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

	/** The tax on a net amount: 100.00 at 2300 gives 23.00. */
	public static INumber taxFromNet(int rate, INumber net) {
		return net.multiply(factor(rate)).round(6);
	}

	/** A net amount grossed up: 100.00 at 2300 gives 123.00. */
	public static INumber grossFromNet(int rate, INumber net) {
		return net.add(taxFromNet(rate, net));
	}

	/** The net part of a gross amount: 123.00 at 2300 gives 100.00. */
	public static INumber netFromGross(int rate, INumber gross) {
		return gross.subtract(taxFromGross(rate, gross));
	}
}
