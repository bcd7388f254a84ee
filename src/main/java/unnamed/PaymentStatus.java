package unnamed;

/*
 * Statusy transakcji i zwrotu w systemie Hoppay.
 * UNKNOW oznacza brak lub nieznana wartosc odpowiedzi.
 */
public enum PaymentStatus {
    /**
     * Names must match the API status strings exactly for valueOf.
     */
    NEW,
    WAITING_FOR_CONFIRMATION,
    PENDING,
    CANCELLED,
    REJECTED,
    COMPLETED,
    FULLY_COMPLETED,
    UNKNOW
}
