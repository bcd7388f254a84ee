package unnamed;

/** A sale's transaction whose amount was taken by card: finishCardPayment(false) cancels the card payment. */
public interface CardPaymentHandler {
	void finishCardPayment(boolean keep) throws Exception;
}
