package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Listener of a receipt (sale document). The document asks it for the price level valid at a
 * date and whether the optional behaviour is on. The listener is also told when the receipt
 * changes; by default it ignores that.
 */
public interface ReceiptListener {

	int lookupPriceLevel(DateTime date);

	boolean isOptionEnabled();

	/** The document number or amount of the receipt changed. */
	default void onChanged(int documentNumber, INumber amount) {
	}

	default void onReceiptChanged(Receipt receipt) {
	}

	default void onReceiptSelectionChanged(Receipt receipt, boolean selected) {
	}
}
