package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Read-only view of one value entry: rate, label, amount and kind.
 */
public interface ValueEntryProvider {

	INumber getRate();

	String getLabel();

	INumber getAmount();

	ValueKind getKind();
}
