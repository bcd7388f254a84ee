package unnamed;

import java.math.BigDecimal;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Amounts between BigDecimal and INumber; a missing amount is zero. */
public final class MoneyConverter {

	private MoneyConverter() {
	}

	public static INumber toNumber(BigDecimal value) {
		return value == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(value);
	}
}
