/*
 * Orders VAT summary rows by VAT rate in descending order, for sorting the VAT table of a refund
 * printout.
 */
package unnamed;

import java.util.Comparator;

class RefundVatRateComparator implements Comparator {
    final RefundPrintData owner;


    RefundVatRateComparator(final RefundPrintData owner) {
        this.owner = owner;
    }

    public int compareRows(VatSummaryRow row1, VatSummaryRow row2) {
        // stawki vat wypisuje malejaco
        return -1 * row1.getVatRate().compareTo(row2.getVatRate());
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments are cast to VatSummaryRow, so any other element type throws
        // ClassCastException during sorting.
        return compareRows((VatSummaryRow)obj1, (VatSummaryRow)obj2);
    }

}
