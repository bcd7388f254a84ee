package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A VAT rate as the fiscal printer sees it: a percentage, or the special exempt rate ("ZW"),
 * whose percentage means nothing.
 */
public class VatRate {

	private final INumber rate;
	private final boolean exempt;

	public VatRate(INumber rate, boolean exempt) {
		this.rate = rate;
		this.exempt = exempt;
	}

	/** The percentage, e.g. 23. */
	public INumber getRate() {
		return rate;
	}

	public INumber getValue() {
		return rate;
	}

	/** Whether this is the exempt rate. */
	public boolean isSpecial() {
		return exempt;
	}

	public boolean isExempt() {
		return exempt;
	}

	public boolean isTaxFree() {
		return exempt;
	}
}
