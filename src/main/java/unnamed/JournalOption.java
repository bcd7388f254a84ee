package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** A voucher issued on a receipt, with its nominal. */
public interface JournalOption extends Option {

	INumber getAmount();
}
