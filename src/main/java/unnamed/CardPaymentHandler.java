package unnamed;

/** A sale's transaction whose amount was taken by card: c(false) cancels the card payment. */
public interface CardPaymentHandler {
	void c(boolean keep) throws Exception;
}
