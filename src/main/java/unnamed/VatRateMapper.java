package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The VAT rates (table VatRate: VatRateId, Name, Value; Value -1 exempt) of the local database. */
public class VatRateMapper
{
	private final DbConnection connection;

	public VatRateMapper(final DbConnection connection)
	{
		this.connection = connection;
	}

	public Iterator<PriceRounder> iterator()
	{
		final List<PriceRounder> rates = new ArrayList<>();
		final ReceiptResult2 rows = DbQuery.selectRows(connection, "select VatRateId, Name, Value from VatRate order by VatRateId", DbQuery.newParams(), null, false);
		while (rows.next())
			rates.add(TaxCalculatorFactory.create(rows.getRow()));
		return rates.iterator();
	}

	/** The rate with the id; DataException when there is none. */
	public PriceRounder findById(final DocumentHeader id)
	{
		final ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dId", id.getId()));
		final DataRow row = DbQuery.queryOne(connection, "select VatRateId, Name, Value from VatRate where VatRateId = :dId", params, null, false);
		if (row == null)
			throw new DataException("Brak stawki VAT o identyfikatorze " + id);
		return TaxCalculatorFactory.create(row);
	}
}
