package unnamed;

/**
 * Sends a stored transaction; TransactionException2 asks to keep it for a later attempt.
 */
public interface TransactionEventListener {

	void onTransactionEvent(TransactionEvent event, boolean online) throws TransactionException2;
}
