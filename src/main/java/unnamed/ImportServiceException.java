package unnamed;

/** An import into the receipt failed. */
public class ImportServiceException extends Exception {

	public ImportServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
