package unnamed;

/**
 * Nazwany element listy (usługa wyszukiwania, urządzenie, operacja), który można zamknąć.
 */
public interface Titled {

    String getName();

    void close();

    /**
     * Nazwa jednoznacznie wskazująca element; bez własnej - nazwa elementu.
     */
    default String getUniqueName() {
        return getName();
    }

    /**
     * Identyfikator elementu; ta sama wartość co nazwa jednoznaczna.
     */
    default String getId() {
        return getUniqueName();
    }

    default String getTitle() {
        return getName();
    }

    default String getDescription() {
        return getTitle();
    }
}
