package unnamed;

/**
 * A payment was refused; the message is shown to the cashier.
 */
public class PaymentException extends Exception {

	private static final long serialVersionUID = 1L;

	/** False when the thrower does not want the failure logged as an error (a plain refusal). */
	private final boolean logged;

	public PaymentException(String message) {
		this(message, true);
	}

	public PaymentException(String message, boolean logged) {
		super(message);
		this.logged = logged;
	}
}
