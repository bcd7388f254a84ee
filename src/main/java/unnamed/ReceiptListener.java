package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Listener of a receipt (sale document). The document asks it for the price level valid at a
 * date (lookupPriceLevel) and whether the optional behaviour is on (isOptionEnabled); these have
 * other names in some listeners, and each name reaches the one the listener implements. The
 * listener is also told when the receipt changes; by default it ignores that.
 */
public interface ReceiptListener {

	default int lookupPriceLevel(DateTime date) {
		return (Integer) Synonyms.call(this, ReceiptListener.class, new String[] { "lookupPriceLevel", "getPaymentIndex", "checkDate" },
				new Class<?>[] { DateTime.class }, 0, date);
	}

	default int getPaymentIndex(DateTime date) {
		return lookupPriceLevel(date);
	}

	default int checkDate(DateTime date) {
		return lookupPriceLevel(date);
	}

	default boolean isOptionEnabled() {
		return (Boolean) Synonyms.call(this, ReceiptListener.class, new String[] { "isOptionEnabled", "isNetworked", "isAllowed" },
				new Class<?>[0], false);
	}

	default boolean isNetworked() {
		return isOptionEnabled();
	}

	default boolean isAllowed() {
		return isOptionEnabled();
	}

	/** The document number or amount of the receipt changed. */
	default void onChanged(int documentNumber, INumber amount) {
	}

	default void onReceiptChanged(Receipt receipt) {
	}

	default void onReceiptSelectionChanged(Receipt receipt, boolean selected) {
	}
}
