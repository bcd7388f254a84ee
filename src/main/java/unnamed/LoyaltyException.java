package unnamed;

/**
 * Failure of a loyalty server call: transport, response structure or an error the server reported.
 */
public class LoyaltyException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The server's error code; -1 when the failure is not the server's answer. */
	private final int errorCode;

	public LoyaltyException(String message) {
		super(message);
		this.errorCode = -1;
	}

	public LoyaltyException(String message, Throwable cause) {
		super(message, cause);
		this.errorCode = -1;
	}

	public LoyaltyException(Throwable cause) {
		super(cause);
		this.errorCode = -1;
	}

	public LoyaltyException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
}
