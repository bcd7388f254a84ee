package unnamed;

/**
 * A request to the program's API failed. The code tells the caller which kind of failure; the
 * HTTP status, when given, is the one the answer should carry.
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final int httpStatus;

	public ApiException(int code, String message) {
		this(code, message, 0);
	}

	public ApiException(int code, String message, int httpStatus) {
		super(message);
		this.code = code;
		this.httpStatus = httpStatus;
	}

	public int getCode() {
		return code;
	}

	/** The HTTP status the answer carries; 0 when the API's own is meant. */
	public int getHttpStatus() {
		return httpStatus;
	}
}
