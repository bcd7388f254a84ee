package unnamed;

/**
 * Rodzaj klienta.
 */
public enum ClientKind {

    PAYMENT,
    CUSTOMER;
}
