/*
 * Asks the payment gateway on a background thread to reject an authorized transaction, and records
 * the outcome in the shared FuelSaleDocument. The document's running flag is held for the whole
 * attempt, so retryCancelIfDue starts no second task meanwhile. lastAttemptTime is set in finally,
 * whatever the outcome, and spaces out later retries.
 */
package unnamed;

import java.util.logging.Level;

class CancelPaymentTask implements Runnable {
    final FuelSaleDocument payment;

    CancelPaymentTask(FuelSaleDocument payment) {
        this.payment =payment;
    }

    @Override
    public void run() {
        try {
            payment.running =true;
            // With no authorization code nothing is sent and status is left unchanged. Only a call
            // that returns normally moves the status to PAYMENT_REJECT_SEND.
            if ((payment.authCode != null)&&(payment.authCode.length()>0)) {
                payment.gateway.rejectTransaction(payment.transactionId, payment.authCode);
                payment.status =PaymentState.PAYMENT_REJECT_SEND;
            }
        }
        catch (PosDataException e) {
            payment.logger.log(Level.SEVERE, "Błąd próby anulowania operacji: " + e.getLocalizedMessage(), e);
            // With no response on the exception the status stays as it was, so a later retry can
            // try again.
            ApiResponse response = e.getPosData();
            if (response!=null) {
                if (response.getStatusCode() == 400) {
                    if (response.getErrorCode() == 105) {
                        // For error code 105 the current transaction state is fetched and passed
                        // to handleResponse with check=true, so a CLOSED reply is also taken as
                        // paid.
                        try {
                            ApiResponse paid = payment.gateway.getStatus(payment.transactionId, payment.authCode);
                            payment.handleResponse(paid.getBody(), true);
                        } catch (Exception ex) {

                        }
                    }
                    else if (response.getErrorCode() == 48){
                        // Error code 48 marks the payment as failed rather than as a sent
                        // rejection.
                        payment.status = PaymentState.PAYMENT_ERROR;
                    }
                    else {
                        payment.logger.log(Level.SEVERE, "Anulowanie odrzucone kodem: " + response.getStatusCode() + ". Brak ponawiania");
                        payment.status = PaymentState.PAYMENT_REJECT_SEND;
                    }
                }
                // A 404 ends the same way as the other 400 codes: it is logged and the status is
                // set to PAYMENT_REJECT_SEND.
                if (response.getStatusCode()==404) {
                    payment.logger.log(Level.SEVERE, "Anulowanie odrzucone kodem: " + response.getStatusCode() + ". Brak ponawiania");
                    payment.status = PaymentState.PAYMENT_REJECT_SEND;
                }
            }
        }
        catch (Exception e) {
            payment.logger.log(Level.SEVERE, "Błąd próby anulowania operacji: " + e.getLocalizedMessage(), e);
        }
        finally {
            payment.lastAttemptTime=System.currentTimeMillis();
            payment.running =false;
        }
    }
}
