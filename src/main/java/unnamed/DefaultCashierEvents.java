package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.cashierevents.CashierEvents;

/**
 * Domyślny odbiorca komunikatów kasjera: zapisuje każdy komunikat w dzienniku okna.
 */
class DefaultCashierEvents implements CashierEvents {

    private final BaseMainAppFrame frame;

    DefaultCashierEvents(BaseMainAppFrame frame) {
        this.frame = frame;
    }

    @Override
    public void showMessage(String message) {
        AppLogger logger = frame.getLogger();
        if (logger != null) {
            logger.log(Level.INFO, "Komunikat dla kasjera: " + message);
        }
    }
}
