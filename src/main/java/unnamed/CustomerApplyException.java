package unnamed;

/**
 * A customer could not be looked up or set on a document. The code, when given, tells the
 * invoice window which case it is.
 */
public class CustomerApplyException extends Exception {

	private static final long serialVersionUID = 1L;

	private final CustomerErrorCode code;

	public CustomerApplyException(String message) {
		this(null, message);
	}

	public CustomerApplyException(CustomerErrorCode code, String message) {
		super(message);
		this.code = code;
	}

	/** The error code, null when none was given. */
	public CustomerErrorCode getCode() {
		return code;
	}

	/** The text to log. */
	public String toLogText() {
		return code == null ? getMessage() : code + ": " + getMessage();
	}
}
