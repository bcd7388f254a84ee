package unnamed;

/** A request could not be sent at all (its address cannot be used). */
public class ApiFailureException extends Exception {

	public ApiFailureException(String message) {
		super(message);
	}
}
