/*
 * Holds one VAT rate for GlobkurierProductCreator: product is the id passed to findById, rate is
 * what findTaxRate and the comparator compare, and exempt marks the rate used for "0".
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Klasa pomocnicza. Posiada referencję do właściwości stawki VAT.
 *
 */
class TaxRateEntry {
    final DocumentHeader product;
    final String description;
    final INumber rate;
    final boolean exempt;
    final GlobkurierProductCreator owner;

    /**
     * Konstruktor klasy.
     */
    TaxRateEntry(GlobkurierProductCreator owner, final DocumentHeader product, final String description, final INumber rate, final boolean exempt) {
        this.owner = owner;
        this.product = product;
        this.description = description;
        this.rate = rate;
        this.exempt = exempt;
    }
}
