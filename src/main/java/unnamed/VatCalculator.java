package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Gross value of a net courier price at a VAT rate given in percent (23 gives net * 1.23). */
public class VatCalculator {

	private final INumber rate;

	public VatCalculator(INumber rate) {
		this.rate = rate;
	}

	public INumber applyTo(INumber net) {
		return net.add(net.multiply(rate).moveDecimalPoint(-2)).round(2);
	}
}
