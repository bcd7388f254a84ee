package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Makes PriceRounder objects for price arithmetic outside the stored VAT rate list.
 */
public final class RoundingFactory {

	private RoundingFactory() {
	}

	/** A 0% rounder; the rate is set later with setRate. */
	public static PriceRounder create() {
		return new PriceRounder(null, "", TNumbersFactory.ZERO, false);
	}

	/**
	 * A rounder for a rate given as a fraction (0.23 for 23%). The context is the application
	 * (or its configuration) the caller works in; prices are rounded to grosze either way.
	 */
	public static PriceRounder create(Object context, INumber fraction, boolean exempt) {
		INumber percent = fraction.moveDecimalPoint(2);
		return new PriceRounder(null, exempt ? "ZW" : percent.toStringFormattedNoTrailingZeros(2), percent, exempt);
	}
}
