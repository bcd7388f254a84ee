package unnamed;

/**
 * A loyalty transaction kept until the server takes it: its id, the request to send again and the
 * number of failed attempts.
 */
public interface TransactionEvent {

	String getId();

	/** The request envelope as it is sent (and stored). */
	SoapElement getResponse();

	void incrementAttempts();

	int getAttempts();
}
