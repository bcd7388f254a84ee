package unnamed;

import java.util.Comparator;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Komparator klas pomocniczych (TaxRateEntry). Służy do sortowania stawek VAT w bazie PC-POS.
 */
class TaxRateComparator implements Comparator {
    final GlobkurierProductCreator owner;

    /**
     * Konstruktor zwykły.
     */
    TaxRateComparator(GlobkurierProductCreator owner) {
        this.owner = owner;
    }

    /**
     * Porównywanie dwóch stawek podatkowych.
     * @param x pierwsza stawka
     * @param y druga stawka
     */
    public int compareRates(final TaxRateEntry x, final TaxRateEntry y) {
        // Exempt entries are compared as -1, so they sort after zero-rated ones.
        INumber xr = x.exempt ? GlobkurierProductCreator.minusOne : x.rate;
        INumber yr = y.exempt ? GlobkurierProductCreator.minusOne : y.rate;
        // The arguments are swapped to give descending order: 23, then 8, then 0, then exempt.
        return yr.compareTo(xr);
    }

    @Override
    public int compare(Object x, Object y) {
        // This is a raw Comparator, so an argument that is not a TaxRateEntry throws
        // ClassCastException.
        return compareRates((TaxRateEntry)x, (TaxRateEntry)y);
    }
}
