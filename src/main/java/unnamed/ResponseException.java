package unnamed;

/** The eService terminal refused a command with an error code (8: no such receipt). */
public class ResponseException extends Exception {

	private static final long serialVersionUID = 1L;
	private final int code;

	public ResponseException(int code, String message) {
		super(message + " [" + code + "]");
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
