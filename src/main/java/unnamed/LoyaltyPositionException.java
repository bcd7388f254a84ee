package unnamed;

/**
 * A sale position was refused; the code says why and its description is the message.
 */
public class LoyaltyPositionException extends Exception {

	private static final long serialVersionUID = 1L;

	private final SaleError errorCode;

	public LoyaltyPositionException(SaleError errorCode) {
		super(errorCode.getDescription());
		this.errorCode = errorCode;
	}

	public SaleError getErrorCode() {
		return errorCode;
	}
}
