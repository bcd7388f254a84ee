/*
 * Payment handler that, given a printer connection, builds a fiscal receipt from the customer,
 * cashier and operator data held on the panel and runs it on the panel's fiscal printer.
 */
package unnamed;

class PaymentCallback implements PaymentHandler {

    final CashRegisterPanel panel;

    PaymentCallback(CashRegisterPanel panel) {
        this.panel= panel;
    }

    @Override
    public int process(PrinterConnection connection) {

        FiscalReceipt receipt= new FiscalReceipt(connection, this.panel.fiscalPrinter,
                                                 this.panel.customerName, this.panel.customerAddress, this.panel.customerTaxId, this.panel.customerPhone,
                                                 this.panel.cashierName, "", this.panel.operatorName, this.panel.operatorCode, false
                                                 );

        this.panel.fiscalPrinter.execute(receipt, true);

        // A receipt that is not ok yields -1 instead of its result code, so the caller sees only
        // one failure value.
        if (receipt.isOk())
            return receipt.getResultCode();
        else
            return -1;
    }

}
