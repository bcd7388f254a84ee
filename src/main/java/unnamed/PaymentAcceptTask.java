package unnamed;

import java.util.logging.Level;

/**
 * Books a paid pay-at-pump sale as a POS document (WZ) on its own thread: the customer of the
 * fleet card paid with (or the default one), the fuel line of the dispenser and the payment. The
 * document is then closed (DOCUMENT_CLOSED); a failure leaves PAYMENT_ACCEPTED_DOCUMENT_ERROR.
 */
class PaymentAcceptTask implements Runnable {
    final FuelSaleDocument payment;
    final JsonObject paid;

    PaymentAcceptTask(FuelSaleDocument payment, JsonObject paid) {
        this.payment = payment;
        this.paid = paid;
    }

    @Override
    public void run() {
        try {
            payment.payment = new FiscalDocument(paid);
            payment.openDocument();
            payment.applyFleetCard(payment.payment.getFleetCardNumber());
            payment.addFleetItem();
            payment.closeDocument();
            payment.finishSale();
            payment.status = PaymentState.DOCUMENT_CLOSED;
            payment.logger.log(Level.INFO, "Zaksięgowano płatność [No:" + payment.getDispenserNo() + "|Token:" + payment.getAuthCode() + "]");
        } catch (Exception e) {
            payment.logger.log(Level.SEVERE, "Błąd księgowania płatności: " + e.getLocalizedMessage(), e);
            payment.status = PaymentState.PAYMENT_ACCEPTED_DOCUMENT_ERROR;
            payment.cancelDocument();
        }
    }
}
