package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Totals of one VAT rate in a fiscal report: gross amount and VAT.
 */
public class TaxSummary {

	private final VatRate vatRate;
	private final INumber gross;
	private final INumber vat;

	public TaxSummary(VatRate vatRate, INumber gross, INumber vat) {
		this.vatRate = vatRate;
		this.gross = gross;
		this.vat = vat;
	}

	public VatRate getVatRate() {
		return vatRate;
	}

	/** Gross amount of the rate. */
	public INumber getBrutto() {
		return gross;
	}

	public INumber getAmount() {
		return gross;
	}

	/** VAT of the rate. */
	public INumber getVat() {
		return vat;
	}

	public INumber getTax() {
		return vat;
	}
}
