package unnamed;

/**
 * A stored transaction could not be sent; the code tells the resend loop what to do with it.
 */
public class TransactionException2 extends Exception {

	private static final long serialVersionUID = 1L;

	public TransactionException2(ErrorCode code) {
		super(code.name());
	}
}
