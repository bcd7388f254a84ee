package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Makes discount values from a kind and a number.
 */
public final class DiscountFactory {

	private DiscountFactory() {
	}

	/** A discount of the given kind: a percentage for RATE, an amount for VALUE. */
	public static DiscountValue2 create(DiscountType type, INumber value) {
		return new DiscountValue2() {
			@Override
			public DiscountType getType() {
				return type;
			}

			@Override
			public INumber getValue() {
				return value;
			}
		};
	}

	/** A discount of the given kind given for the given reason (nothing reads the reason back). */
	public static DiscountValue2 createWithDetails(DiscountType type, INumber value, DiscountSource source) {
		return create(type, value);
	}
}
