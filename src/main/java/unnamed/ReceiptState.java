package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The open receipt of a printer driver: its number and till, the running total, the VAT
 * breakdown, the discounts given and the sold and returned packages.
 */
class ReceiptState implements ReceiptSession2 {

    final ReceiptHeader cashier;
    final String cashRegisterNumber;
    final String receiptNumber;
    INumber total = TNumbersFactory.ZERO;
    INumber discountTotal = TNumbersFactory.ZERO;
    final TaxTotalsCollector vatTotals;
    final Packages soldPackages = new Packages();
    final Packages returnedPackages = new Packages();
    boolean closed;

    ReceiptState(FiscalPrinterEscPos printer, ReceiptHeader cashier, String cashRegisterNumber, String receiptNumber) {
        this.cashier = cashier;
        this.cashRegisterNumber = cashRegisterNumber;
        this.receiptNumber = receiptNumber;
        this.vatTotals = new TaxTotalsCollector(printer);
    }

    /** A receipt of a fiscal printer, known by its heading; lineCount lines are on it so far. */
    ReceiptState(BaseFiscalPrinter printer, String heading, int lineCount) {
        this(null, null, "", heading);
    }

    /** Package lines: the same name, value and quantity added twice are two lines. */
    static class Packages extends ArrayList<ReceiptItem> {

        void add(String name, INumber value, INumber quantity) {
            add(new ReceiptItem(name, value, quantity));
        }

        /** Takes away one line of this name, value and quantity; none is left alone. */
        void remove(String name, INumber value, INumber quantity) {
            for (ReceiptItem item : this) {
                if (item.name.equals(name) && item.getValue().compareTo(value) == 0 && item.getQuantity().compareTo(quantity) == 0) {
                    remove(item);
                    return;
                }
            }
        }

        INumber getTotal() {
            INumber sum = TNumbersFactory.ZERO;
            for (ReceiptItem item : this) {
                sum = sum.add(item.getValue());
            }
            return sum;
        }
    }
}
