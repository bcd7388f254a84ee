package unnamed;

/** The data of the current sale session could not be read. */
public class SummaryException extends Exception {

	public SummaryException(String message, Throwable cause) {
		super(message, cause);
	}
}
