package unnamed;

/** The products of the local database. */
public class ProductStore
{
	private final DbConnection connection;

	public ProductStore(final DbConnection connection)
	{
		this.connection = connection;
	}

	/** The active product groups (table ProductGroup), by name. */
	public ProductGroups getGroups()
	{
		final ProductGroups groups = new ProductGroups();
		final ReceiptResult2 rows = DbQuery.selectRows(connection,
				"select ProductGroupId, Name from ProductGroup where IsActive = 1 order by Name", DbQuery.newParams(), null, false);
		while (rows.next())
			groups.add(new DocumentHeader(rows.getRow().getInteger("ProductGroupId")), rows.getRow().getString("Name"));
		return groups;
	}
}
