package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Value and VAT of a document line. */
public final class PriceCalculator {

	private PriceCalculator() {
	}

	/** Quantity × unit price. */
	public static INumber calculateValue(INumber quantity, INumber unitPrice) {
		return quantity.multiply(unitPrice);
	}

	/** The VAT on a net value at the rate given in percent (23 for 23 %). */
	public static INumber calculateVat(INumber ratePercent, INumber value) {
		return value.multiply(ratePercent).divideStd(TNumbersFactory.HUNDRED, 4);
	}
}
