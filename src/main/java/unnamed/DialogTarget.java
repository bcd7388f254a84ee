package unnamed;

/**
 * Komu okno płatności kartą zadaje pytanie: kasjerowi czy klientowi.
 */
public enum DialogTarget {

    OPERATOR,
    CUSTOMER;
}
