package unnamed;

/**
 * Pytanie zadane kasjerowi przez okno płatności wraz z jego odpowiedzią.
 */
public interface Prompt {
}
