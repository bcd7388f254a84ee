package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One hose of a dispenser: the tank it draws from and its quantity totalizer, if read.
 */
public interface DispenserHose {

	int getDispenserNumber();

	String getHoseCode();

	int getTankNumber();

	String getTankCode();

	String getProductName();

	boolean hasQuantityTotalizer();

	INumber getQuantityTotalizer();
}
