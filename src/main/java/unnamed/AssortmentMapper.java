package unnamed;

/** The product groups (assortments, table ProductGroup) of the local database. */
public class AssortmentMapper
{
	private final DbConnection connection;

	public AssortmentMapper(final DbConnection connection)
	{
		this.connection = connection;
	}

	/** The group's id when the group exists; DataException otherwise. */
	public DocumentHeader findById(final DocumentHeader id)
	{
		final java.util.ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dId", id.getId()));
		if (DbQuery.queryOne(connection, "select ProductGroupId from ProductGroup where ProductGroupId = :dId", params, null, false) == null)
			throw new DataException("Brak asortymentu o identyfikatorze " + id);
		return id;
	}
}
