package unnamed;

/** The stored data of the running program, kept in its local database. */
public class DataModule
{
	private final DbConnection connection;

	public DataModule(final DbConnection connection)
	{
		this.connection = connection;
	}

	public ProductStore getProducts()
	{
		return new ProductStore(connection);
	}

	/** Where the units of measure are read from (UnitListFactory). */
	public DbConnection getUnitSource()
	{
		return connection;
	}
}
