package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The VAT rates (table VatRate) to choose from for a new product, read by their position, and the
 * rate selected.
 */
public class VatRateList {

	private final List<String> names = new ArrayList<>();
	private final List<INumber> values = new ArrayList<>();
	private int selected = -1;

	public VatRateList(DbConnection connection) {
		ReceiptResult2 rows = DbQuery.selectRows(connection, "select Name, Value from VatRate order by VatRateId", DbQuery.newParams(), null, false);
		while (rows.next()) {
			names.add(rows.getRow().getString("Name"));
			values.add(TNumbersFactory.createNumber(rows.getRow().getDecimal("Value")));
		}
	}

	/** The rates of the list (the list itself). */
	public VatRateList getRates() {
		return this;
	}

	public int count() {
		return names.size();
	}

	public String getName(int index) throws TaxException {
		if (index < 0 || index >= names.size())
			throw new TaxException("Brak stawki VAT o numerze " + index);
		return names.get(index);
	}

	public void select(int index) {
		selected = index;
	}

	/** The percent of the rate selected (-1 exempt). */
	INumber getSelectedValue() {
		return values.get(selected);
	}
}
