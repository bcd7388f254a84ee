package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Totals of one VAT rate of a document: net, VAT and gross.
 */
public class VatSummaryRow {

	private final PriceRounder vatRate;
	private final INumber gross;
	private final INumber vat;
	private final INumber net;

	public VatSummaryRow(PriceRounder vatRate, INumber gross, INumber vat, INumber net) {
		this.vatRate = vatRate;
		this.gross = gross;
		this.vat = vat;
		this.net = net;
	}

	public PriceRounder getVatRate() {
		return vatRate;
	}

	public INumber getNet() {
		return net;
	}

	public INumber getVat() {
		return vat;
	}

	public INumber getGross() {
		return gross;
	}

	public INumber getBrt() {
		return gross;
	}

	/** The value of the rate (its gross). */
	public INumber getValue() {
		return gross;
	}
}
