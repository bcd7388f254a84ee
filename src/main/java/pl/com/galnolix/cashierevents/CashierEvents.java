package pl.com.galnolix.cashierevents;

/**
 * Odbiorca komunikatów, które okno główne pokazuje kasjerowi.
 */
public interface CashierEvents {

    void showMessage(String message);
}
