package unnamed;

/** The units of measure (table Unit) of the local database. */
public class UnitMapper
{
	private final DbConnection connection;

	public UnitMapper(final DbConnection connection)
	{
		this.connection = connection;
	}

	/** The unit with the id; DataException when there is none. */
	public Unit findById(final DocumentHeader id)
	{
		final java.util.ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dId", id.getId()));
		final DataRow row = DbQuery.queryOne(connection, "select Name from Unit where UnitId = :dId", params, null, false);
		if (row == null)
			throw new DataException("Brak jednostki miary o identyfikatorze " + id);
		return new Unit(row.getString("Name"), row.getString("Name"));
	}
}
