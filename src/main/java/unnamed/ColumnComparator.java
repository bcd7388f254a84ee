package unnamed;

import java.math.BigDecimal;
import java.util.Comparator;

/** Orders the gross prices of the product table by their value; a missing price comes first. */
class ColumnComparator implements Comparator<BigDecimal> {

	private final globkurier dialog;

	ColumnComparator(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public int compare(BigDecimal a, BigDecimal b) {
		return Comparator.nullsFirst(Comparator.<BigDecimal>naturalOrder()).compare(a, b);
	}
}
