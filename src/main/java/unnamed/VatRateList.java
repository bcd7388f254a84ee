package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The VAT rates (VatRateMapper) to choose from for a new product, read by their position, and the
 * rate selected.
 */
public class VatRateList {

	private final List<PriceRounder> rates = new ArrayList<>();
	private int selected = -1;

	public VatRateList(DbConnection connection) {
		new VatRateMapper(connection).iterator().forEachRemaining(rates::add);
	}

	/** The rates of the list (the list itself). */
	public VatRateList getRates() {
		return this;
	}

	public int count() {
		return rates.size();
	}

	public String getName(int index) throws TaxException {
		if (index < 0 || index >= rates.size())
			throw new TaxException("Brak stawki VAT o numerze " + index);
		return rates.get(index).getName();
	}

	public void select(int index) {
		selected = index;
	}

	/** The percent of the rate selected (-1 exempt). */
	INumber getSelectedValue() {
		return rates.get(selected).getRate();
	}
}
