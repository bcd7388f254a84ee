package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One returnable-package line of a VAT invoice as its printout reads it.
 */
public interface InvoicePackageLine {

	String getName();

	INumber getQuantity();

	INumber getUnitPrice();

	INumber getNetValue();
}
