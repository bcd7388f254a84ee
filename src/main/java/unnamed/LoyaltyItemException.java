package unnamed;

/** A position of a loyalty transaction that cannot be read. */
public class LoyaltyItemException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoyaltyItemException(String message) {
		super(message);
	}
}
