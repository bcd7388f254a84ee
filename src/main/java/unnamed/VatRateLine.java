/*
 * Adapts a package item for the invoice's package section, giving its product name, quantity, unit
 * net base and, as its net value, the net unit amount reference, which is the same amount
 * VatInvoice adds to its package totals.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public class VatRateLine implements InvoicePackageLine {

    public PricedDocumentItem line;

    final VatInvoice parent;

    public VatRateLine(VatInvoice parent, PricedDocumentItem line) {
        this.parent = parent;
        this.line = line;
    }

    @Override
    public String getName() {
        String result;
        try {
            // Any exception while reading the product name gives an empty name.
            result = line.getProduct().getName();
        }
        catch(Exception ex) {
            result = new String();
        }
        return result;
    }

    @Override
    public INumber getQuantity() {
        return line.getQuantity();
    }

    @Override
    public INumber getUnitPrice() {
        return line.getUnitNetBase();
    }

    @Override
    public INumber getNetValue() {
        return line.getNetUnitAmountReference();
    }
}
