package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * What a receipt line is attached to when a rule creates something on it (a discount, a voucher).
 */
public interface CreatedObjectOwner {

	/** The value it takes off the line: a voucher's part spent on it, or a rule's discount off each unit. */
	INumber getValue();
}
