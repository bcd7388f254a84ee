/*
 * Orders VatGroup objects ascending by their Integer rate for groupedByRate's sort; objects of any
 * other type fail the cast.
 */
package unnamed;

import java.util.Comparator;

class VatRateComparator implements Comparator {
    final InvoiceDocument invoice;

    VatRateComparator(InvoiceDocument invdoc) {
        super();
        invoice = invdoc;
    }

    public int compareByRate(VatGroup grp1, VatGroup grp2) {
        return grp1.rate.compareTo(grp2.rate);
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByRate((VatGroup)obj1, (VatGroup)obj2);
    }
}
