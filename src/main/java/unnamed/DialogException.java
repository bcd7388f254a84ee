package unnamed;

/**
 * Błąd odświeżania lub obsługi okna dialogowego.
 */
public class DialogException extends Exception {

    private static final long serialVersionUID = 1L;

    public DialogException(String message) {
        super(message);
    }
}
