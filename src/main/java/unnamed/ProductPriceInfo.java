package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A price of a prepaid product group: its name, amount and VAT rate.
 */
public interface ProductPriceInfo {

	String getName();

	INumber getPrice();

	INumber getVat();
}
