package unnamed;

/**
 * A card-terminal transaction failed or was refused; the message is shown to the cashier.
 */
public class TransactionException3 extends Exception {

	private static final long serialVersionUID = 1L;

	public TransactionException3(String message) {
		super(message);
	}

	public TransactionException3(String message, Throwable cause) {
		super(message, cause);
	}
}
