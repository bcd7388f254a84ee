package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** A VAT line of a receipt: the rate, the gross amount sold in it and the tax in that amount. */
public interface TaxLine {

    VatRate getVatRate();

    INumber getAmount();

    INumber getTax();
}
