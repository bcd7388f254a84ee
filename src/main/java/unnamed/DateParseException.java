package unnamed;

/** A text could not be read as a date. */
public class DateParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public DateParseException(String message) {
		super(message);
	}

	public DateParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
