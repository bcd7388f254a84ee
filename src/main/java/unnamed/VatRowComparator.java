package unnamed;

import java.util.Comparator;

/** Orders the VAT rows of a printout from the highest rate down. */
class VatRowComparator implements Comparator<VatSummaryRow> {

	final PrintDataSource owner;

	VatRowComparator(PrintDataSource owner) {
		this.owner = owner;
	}

	@Override
	public int compare(VatSummaryRow row1, VatSummaryRow row2) {
		return row2.getVatRate().compareTo(row1.getVatRate());
	}
}
