package unnamed;

/**
 * A position is left out on purpose (the import reports it as a warning, not an error).
 */
public class LoyaltyPositionSkipException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LoyaltyPositionSkipException(String message) {
		super(message);
	}
}
