package unnamed;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** A receipt line of a printer before any discount: the value it is worth undiscounted. */
class ReceiptLineContext extends DiscountInfo {

    final BasePrinter printer;

    ReceiptLineContext(BasePrinter printer) {
        super(DiscountType2.NONE, TNumbersFactory.ZERO);
        this.printer = printer;
    }
}
