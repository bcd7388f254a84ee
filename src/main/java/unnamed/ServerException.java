package unnamed;

/** The delivery service could not be reached or failed on its side (no answer, HTTP 5xx). */
public class ServerException extends Exception {

	public ServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
