package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConfigException;
import unnamed.DataRow;
import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.DocumentHeader;
import unnamed.ReceiptResult2;
import unnamed.UnitList;

/** Reads the units of measure (table Unit) into a UnitList. */
public class UnitListFactory
{
	private UnitListFactory()
	{
	}

	/** The active units by name; without a database there is nothing to read them from. */
	public static UnitList create(final DbConnection source) throws ConfigException
	{
		if (source == null)
			throw new ConfigException();
		final UnitList units = new UnitList();
		final ReceiptResult2 rows = DbQuery.selectRows(source, "select UnitId, Name, Kind from Unit where IsActive = 1 order by Name",
				DbQuery.newParams(), null, false);
		while (rows.next())
		{
			final DataRow row = rows.getRow();
			units.add(new DocumentHeader(row.getInteger("UnitId")), row.getString("Name"), row.getInteger("Kind"));
		}
		return units;
	}
}
