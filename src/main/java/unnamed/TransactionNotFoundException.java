package unnamed;

/**
 * No stored transaction matches the given key (for example a voucher id).
 */
public class TransactionNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/** False when the thrower does not want the failure logged as an error. */
	private final boolean logged;

	public TransactionNotFoundException(String message, boolean logged) {
		super(message);
		this.logged = logged;
	}
}
