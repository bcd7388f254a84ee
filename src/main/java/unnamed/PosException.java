package unnamed;

/**
 * Error reported to the self-checkout peer: a log message, the message to show there in Polish
 * and in English, and an error code.
 */
public class PosException extends Exception {

	public static final int DIALOG = 100;
	public static final int OPERATOR_ERROR = 101;
	public static final int RECEIPT_ERROR = 102;
	public static final int POSITION_ERROR = 103;
	public static final int CUSTOMER_ERROR = 104;
	public static final int DISCOUNT_ERROR = 105;
	public static final int PAYMENT_ERROR = 106;
	public static final int PRINTER_ERROR = 107;

	private final String scdMessage;
	private final String scdDetails;
	private final int code;

	/** An error with only a log message, no text for the peer and code 0. */
	public PosException(String logMessage) {
		this(logMessage, "", "", 0);
	}

	public PosException(String logMessage, String scdMessage, String scdDetails, int code) {
		super(logMessage);
		this.scdMessage = scdMessage;
		this.scdDetails = scdDetails;
		this.code = code;
	}

	/** The cause's message becomes the log message. */
	public PosException(Exception cause, String scdMessage, String scdDetails, int code) {
		super(cause.getLocalizedMessage(), cause);
		this.scdMessage = scdMessage;
		this.scdDetails = scdDetails;
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getLogMessage() {
		return getMessage();
	}

	public String getScdMessage() {
		return scdMessage;
	}

	public String getScdDetails() {
		return scdDetails;
	}
}
