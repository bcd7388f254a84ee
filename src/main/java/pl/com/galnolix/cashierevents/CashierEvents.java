package pl.com.galnolix.cashierevents;

/**
 * Odbiorca komunikatów, które okno główne pokazuje kasjerowi.
 */
public interface CashierEvents {

    void showMessage(String message);

    /** The receiver that card drivers are handed: it writes each message to the program's log. */
    static CashierEvents getInstance() {
        return (CashierEventListener) message -> java.util.logging.Logger.getLogger(CashierEvents.class.getName()).info(message);
    }
}
