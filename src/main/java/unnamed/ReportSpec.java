package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The totals a fiscal printer reports: each part is there when its has-flag is set (last sale and
 * date, grand total, the VAT amounts and taxes per rate, the counters).
 */
class ReportSpec implements Report {

    final BaseFiscalPrinter printer;
    final String title;
    int lastSaleNumber;
    boolean hasLastSaleNumber;
    int dateCode;
    boolean hasDateCode;
    INumber grandTotal;
    boolean hasGrandTotal;
    boolean hasVatRates;
    boolean hasVatTaxes;
    int salesCount;
    String checksum;
    String checksumText;
    PrinterMode printerMode;
    boolean hasSales;
    boolean hasRefunds;
    boolean hasCancels;
    boolean hasErrors;
    final VatLine[] vatAmounts;
    final VatLine[] vatTaxes;

    ReportSpec(BaseFiscalPrinter printer, int vatRateCount, String title) {
        this.printer = printer;
        this.title = title;
        this.vatAmounts = new VatLine[vatRateCount];
        this.vatTaxes = new VatLine[vatRateCount];
    }

    void addVatAmount(int index, INumber rate, boolean special, char letter, INumber net, INumber vat) {
        vatAmounts[index] = new VatLine(rate, special, letter, net, vat);
    }

    void addVatTax(int index, INumber rate, boolean special, char letter, INumber vat, INumber net) {
        vatTaxes[index] = new VatLine(rate, special, letter, net, vat);
    }

    /** The totals of one VAT rate of the printer (its letter A, B, ...). */
    static class VatLine {

        final INumber rate;
        final boolean special;
        final char letter;
        final INumber net;
        final INumber vat;

        VatLine(INumber rate, boolean special, char letter, INumber net, INumber vat) {
            this.rate = rate;
            this.special = special;
            this.letter = letter;
            this.net = net;
            this.vat = vat;
        }
    }
}
