package unnamed;

import java.util.ArrayList;

/**
 * The VAT summary of a document: one row per VAT rate.
 */
public class VatSummaryList extends ArrayList<VatSummaryRow> {

	private static final long serialVersionUID = 1L;

	public int getRowCount() {
		return size();
	}

	/** The row at the index; a row without a VAT rate cannot be read. */
	public VatSummaryRow getRow(int index) throws TaxException {
		VatSummaryRow row = get(index);
		if (row.getVatRate() == null)
			throw new TaxException("Brak stawki VAT w wierszu " + (index + 1) + " podsumowania");
		return row;
	}
}
