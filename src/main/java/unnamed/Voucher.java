package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** A voucher the customer spends on a receipt: its number, its value and how much of it was used. */
public interface Voucher {

	String getNumber();

	INumber getValue();

	void setUsedValue(INumber used);
}
