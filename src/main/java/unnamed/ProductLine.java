/*
 * Adapts one priced document item into a product line on the VAT invoice, mapping each printed
 * column to one of the item's accessors. The name, unit and VAT code are looked up through nested
 * objects, and any exception on that path gives an empty string. Barcode, serial, comment and
 * group are always empty.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public class ProductLine implements InvoiceLine {

    PricedDocumentItem line;

    final VatInvoice parent;

    public ProductLine(VatInvoice parent, PricedDocumentItem line) {
        this.parent = parent;
        this.line = line;
    }

    @Override
    public String getName() {
        String result;
        try {
            // Any exception, such as a missing product, yields an empty name instead of breaking
            // the printout.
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
        // The net value column reads the item's getVatTotalPrecision, not a field named net.
        return line.getVatTotalPrecision();
    }

    @Override
    public INumber getDiscount() {
        return line.getUnitPriceNetAlt();
    }

    @Override
    public INumber getGrossValue() {
        return line.getVatTotalAlt();
    }

    @Override
    public INumber getDifference() {
        // The difference is the item's VAT value minus its net unit amount reference. For example,
        // 123.00 − 100.00 gives 23.00.
        return line.getVatValuePrecision().subtract(line.getNetUnitAmountReference());
    }

    @Override
    public INumber getTaxValue() {
        return line.getTotalDiscountAmount();
    }

    @Override
    public INumber getPaidValue() {
        // The paid value is the same amount that VatInvoice adds to the package totals for package
        // items.
        return line.getNetUnitAmountReference();
    }

    @Override
    public String getUnit() {
        String result;
        try {
            // The unit column shows the name of the item's VAT rate. It is empty if the rate or
            // its name cannot be read.
            result = line.getVatRate().getName();
        }
        catch(Exception ex) {
            result = new String();
        }
        return result;
    }

    @Override
    public PriceRounder getVatRate() {
        return line.getVatRate();
    }

    @Override
    public INumber getStock() {
        return line.getTotalDeductionAmount();
    }

    @Override
    public DiscountValue2 getPrice() {
        INumber value = line.getDiscountValue();
        // The price is built by DiscountFactory from the item's discount type and discount value,
        // so the type decides how the value is interpreted.
        return DiscountFactory.create(line.getDiscountType(), value);
    }

    @Override
    public String getCode() {
        return line.getSupplierCode();
    }

    @Override
    public String getBarcode() {
        return "";
    }

    @Override
    public String getSerial() {
        return "";
    }

    @Override
    public String getComment() {
        return "";
    }

    @Override
    public String getGroup() {
        return "";
    }

    @Override
    public String getExtraInfo() {
        return line.getDiscountReason();
    }

    @Override
    public String getSupplier() {
        // The supplier column is filled with the item's unit of measure.
        return line.getUnitOfMeasure();
    }

    @Override
    public String getVatCode() {

        String result;
        try {
            // The VAT code is taken from the product's VAT rate symbol, not from the item's own
            // rate. A failure on either step gives "".
            result = line.getProduct().getVatRate().getSymbol();
        }
        catch(Exception ex) {
            result = new String();
        }
        return result;
    }
}
