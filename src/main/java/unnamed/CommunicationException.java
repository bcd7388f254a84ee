package unnamed;

/**
 * A connection to an outside server broke while a request was sent or its reply read.
 */
public class CommunicationException extends Exception {

	public CommunicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
