package unnamed;

/**
 * Nie udało się zbudować widoku dokumentu.
 */
public class DocumentViewException extends Exception {

    private static final long serialVersionUID = 1L;

    public DocumentViewException(String message) {
        super(message);
    }
}
