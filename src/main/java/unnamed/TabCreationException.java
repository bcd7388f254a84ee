package unnamed;

/**
 * Nie udało się zbudować zakładki okna głównego.
 */
public class TabCreationException extends Exception {

    private static final long serialVersionUID = 1L;

    public TabCreationException(String message) {
        super(message);
    }
}
