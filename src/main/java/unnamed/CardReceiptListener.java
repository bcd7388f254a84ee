/*
 * A TerminalHandler whose execute marks the payment request to skip both the receipt and the slip,
 * while isAvailable always reports false.
 */
package unnamed;

class CardReceiptListener
    implements TerminalHandler
{
    final ReceiptHandler outer;

    CardReceiptListener(ReceiptHandler receipthandler)
    {
        outer = receipthandler;
    }

    @Override
    public void execute(PaymentRequest cardPayment)
    {
        cardPayment.setSkipReceipt(true);
        cardPayment.setSkipSlip(true);
    }

    @Override
    public boolean isAvailable()
    {
        return false;
    }
}
