package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The VAT rate of a loyalty transaction's position, in percent.
 */
public class TaxRecord {

	private final INumber rate;

	public TaxRecord(INumber rate) {
		this.rate = rate;
	}

	public INumber getRate() {
		return rate;
	}
}
