package unnamed;

import java.util.logging.Level;

/**
 * Sends a reserved dispenser's sale to the gateway on its own thread: the transaction's id and
 * token are kept and the payment waits to be paid (PAYMENT_SEND); a refusal is a PAYMENT_ERROR.
 */
class CancelAsyncTask implements Runnable {
    final FuelSaleDocument payment;

    CancelAsyncTask(FuelSaleDocument payment) {
        this.payment = payment;
    }

    @Override
    public void run() {
        try {
            ApiResponse answer = payment.gateway.createTransaction(payment.dispenserName, payment.lockCode,
                    payment.getFuelValue().asDouble(), payment.sessionId);
            payment.transactionId = answer.getBody().optString("transactionId");
            payment.authCode = answer.getBody().optString("token");
            payment.status = PaymentState.PAYMENT_SEND;
        } catch (Exception e) {
            payment.logger.log(Level.SEVERE, "Błąd rejestracji płatności: " + e.getLocalizedMessage(), e);
            payment.status = PaymentState.PAYMENT_ERROR;
        }
    }
}
