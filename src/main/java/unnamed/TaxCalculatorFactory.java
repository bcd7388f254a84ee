package unnamed;

import java.math.BigDecimal;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Builds the PriceRounder of a stored VAT rate from its row: VatRateId (the rate's id), Name (the
 * symbol printed, e.g. "23" or "ZW") and Value (the rate in percent; -1 or empty for an exempt rate).
 */
public final class TaxCalculatorFactory {

	private static final BigDecimal EXEMPT = BigDecimal.valueOf(-1);

	private TaxCalculatorFactory() {
	}

	public static PriceRounder create(DataRow row) {
		BigDecimal value = row.getDecimal("Value");
		boolean exempt = value == null || value.compareTo(EXEMPT) == 0;
		return new PriceRounder(row.getHeader("VatRateId"), row.getString("Name"),
				exempt ? null : TNumbersFactory.createNumber(value), exempt);
	}
}
