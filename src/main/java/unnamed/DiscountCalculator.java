package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Rate discounts and markups of a document line: the unit price is changed by the rate (percent)
 * and rounded to the step (e.g. 0.01), then multiplied by the quantity; the discount is what the
 * line lost against price × quantity.
 */
public final class DiscountCalculator {

	private DiscountCalculator() {
	}

	public static DiscountResult calculateRateDiscount(INumber rate, INumber price, INumber step, INumber quantity, DiscountMode mode) {
		return apply(TNumbersFactory.ONE.subtract(rate.divideStd(TNumbersFactory.HUNDRED, 6)), price, step, quantity);
	}

	public static DiscountResult calculateMarkupRateDiscount(INumber rate, INumber price, INumber step, INumber quantity, DiscountMode mode) {
		return apply(TNumbersFactory.ONE.add(rate.divideStd(TNumbersFactory.HUNDRED, 6)), price, step, quantity);
	}

	private static DiscountResult apply(INumber factor, INumber price, INumber step, INumber quantity) {
		INumber unit = price.multiply(factor).divideStd(step, 0).multiply(step);
		INumber value = unit.multiply(quantity).round(2);
		return new DiscountResult(value, price.multiply(quantity).round(2).subtract(value));
	}
}
