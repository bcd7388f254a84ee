package unnamed;

/**
 * Pytanie zadane kasjerowi przez okno płatności wraz z jego odpowiedzią.
 */
public interface Prompt {

    /**
     * true, gdy kasjer odpowiedział twierdząco.
     */
    boolean isAccepted();
}
