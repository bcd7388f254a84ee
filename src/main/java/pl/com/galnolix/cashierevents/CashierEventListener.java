package pl.com.galnolix.cashierevents;

/**
 * A receiver of cashier messages that a card driver listens through.
 */
public interface CashierEventListener extends CashierEvents {
}
