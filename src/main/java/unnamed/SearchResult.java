package unnamed;

/**
 * Wynik wyszukania kodu wprowadzonego na paragonie.
 */
public enum SearchResult {

    /**
     * Kod wskazał towar, który dodano do pozycji.
     */
    PRODUCT_FOUND,
    /**
     * Kod jest numerem karty klienta.
     */
    CUSTOMER_CARD_FOUND;
}
