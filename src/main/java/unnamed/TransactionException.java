package unnamed;

/**
 * Błąd przebiegu transakcji, którego komunikat jest pokazywany operatorowi kasy.
 */
public class TransactionException extends Exception {

    /**
     * The handler shows this message to the operator through getLocalizedMessage.
     */
    public TransactionException(String message) {
        super(message);
    }

    public TransactionException(String message, Throwable err) {
        super(message, err);
    }
}
