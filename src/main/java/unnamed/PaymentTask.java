/*
 * Carries out one payment against the open receipt on a background thread started by
 * ReceiptSession.pay. While it runs, the session's paying flag is set. The payment form's amount
 * is raised, any overpayment is booked as change in the currency, and form, currency and summary
 * are committed in that order. The result is reported through the handler under a fresh UUID, and
 * the status is sent afterwards whether the payment succeeded or not.
 */
package unnamed;

import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PaymentTask implements Runnable {
    final long amount;
    final PaymentForm form;
    final boolean confirmed;
    final int paymentType;
    final Currency2 currency;
    final CurrencyList summary;
    final ReceiptSession session;

    PaymentTask(final ReceiptSession session,
            final long amount,
            final PaymentForm form,
            final boolean confirmed,
            final int paymentType,
            final Currency2 currency,
            final CurrencyList summary) {
        this.session = session;
        this.amount = amount;
        this.form = form;
        this.confirmed = confirmed;
        this.paymentType = paymentType;
        this.currency = currency;
        this.summary = summary;
    }

    @Override
    public void run() {
        // The same id goes to the card sale and to the outcome message, tying the two together.
        String uuid = UUID.randomUUID().toString();
        try {
            session.paying = true;
            INumber change = TNumbersFactory.ZERO;
            INumber remaining = session.receipt.getCurrencies().getRemaining();
            INumber value = PosSaleService.fromMinorUnits(amount);
            // An unconfirmed card payment ignores the requested amount and charges exactly what
            // remains, running the card sale before anything is booked; a confirmed payment books
            // the given amount as is.
            if (form.getDefinition().getType() == PaymentType2.CARD && !confirmed) {
                value = remaining;
                session.helper.runSale(form.getDefinition().getCode(), value, session.receipt, uuid, paymentType);
            }
            // Cash has to arrive confirmed; otherwise nothing is booked and an Error message is
            // sent.
            if (form.getDefinition().getType() == PaymentType2.CASH && !confirmed) {
                throw new Exception("Płatność gotówkową należy potwierdzić");
            }
            form.setAmount(form.getAmount().add(value));

            // Change is the overpayment: remaining 10.00 and value 12.50 give -2.50, so change is
            // 2.50; an exact or partial payment leaves change at zero.
            INumber tmp = remaining.subtract(value);
            if (tmp.signum() < 0) {
                change = tmp.negate();
            } else if (tmp.signum() > 0) {
                change = TNumbersFactory.ZERO;
            }
            if (!change.isZero()) {
                currency.addChange(change);
            }
            form.commit();

            currency.commit();

            summary.recalculate();

            session.handler.sendMessage(uuid, ResponseStatus.Accepted, paymentType, amount, "Płatność zaakceptowana",
                    "Payment accepted");
        } catch (Exception e) {
            session.logger.log(Level.WARNING, "Błąd podczas płatności", e);
            session.handler.sendMessage(uuid, ResponseStatus.Error, paymentType, amount, e.getLocalizedMessage(),
                    e.getLocalizedMessage());
        } finally {
            // Runs on every path, so the session is not left flagged as paying after a failure.
            session.paying = false;
            session.handler.sendStatus();
        }
    }

}
