package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** A VAT summary row made of the difference of two rows of one rate (after less before). */
public class VatSummaryRowSum extends VatSummaryRow {

	public VatSummaryRowSum(PriceRounder vatRate, INumber gross, INumber vat, INumber net) {
		super(vatRate, gross, vat, net);
	}
}
