package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The stored data of the running program, kept in its local database. */
public class DataModule implements DocumentDatabase
{
	private static final String DOCUMENT_COLUMNS = "DocId, DocumentType, DocNr, State, Note, PrintCount, Created, ExternalId";

	private final DbConnection connection;

	public DataModule(final DbConnection connection)
	{
		this.connection = connection;
	}

	/** The delivery states of the parked receipts of this till ([Application] PosNumber). */
	public DeliveryStore getDeliveries()
	{
		return new DeliveryStore(connection, pl.com.galnolix.pcpos7.application.main.AppLauncher.getPosConfig().getPosNumber());
	}

	public ProductStore getProducts()
	{
		return new ProductStore(connection);
	}

	/** Where the units of measure are read from (UnitListFactory). */
	public CurrencyStore getCurrencies()
	{
		return new CurrencyStore();
	}

	public CustomerStore getCustomers()
	{
		return new CustomerStore(connection);
	}

	public DbConnection getUnitSource()
	{
		return connection;
	}

	/** The recipe formulas (table Formula), in their order. */
	@Override
	public Formula[] getFormulas() throws FormulaLoadException
	{
		try {
			List<Formula> list = new ArrayList<>();
			RecordCursor cursor = DbQuery.query(connection, "select Name from Formula order by FormulaId", DbQuery.newParams(), null, false);
			while (cursor.hasNext()) {
				list.add(new Formula(cursor.next().getString("Name")));
			}
			return list.toArray(new Formula[0]);
		} catch (RuntimeException e) {
			throw new FormulaLoadException("Błąd odczytu listy formuł: " + e.getMessage(), e);
		}
	}

	@Override
	public DocumentHeader findHeader(final String externalId)
	{
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.stringParam("externalId", externalId));
		DataRow row = DbQuery.queryOne(connection, "select DocId from PosDocument where ExternalId = :externalId order by DocId", params, null, false);
		return row == null ? null : new DocumentHeader(row.getInteger("DocId"));
	}

	/** The document (table PosDocument) with the header's id, or null when there is none. */
	@Override
	public DataRow loadDocument(final DocumentHeader header, final DocumentLoadListener listener)
	{
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("id", header.getId()));
		return DbQuery.queryOne(connection, "select " + DOCUMENT_COLUMNS + " from PosDocument where DocId = :id", params, null, false);
	}

	@Override
	public DataRow loadDocument(final String documentId, final DocumentLoadListener listener)
	{
		String[] parts = documentId.trim().split(":");
		int[] levels = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			levels[i] = Integer.parseInt(parts[i].trim());
		}
		return loadDocument(new DocumentHeader(levels), listener);
	}

	/** Where the opening of documents is recorded: this module. */
	public DataModule getDocumentTracker()
	{
		return this;
	}

	/** Records when the document was last opened from a list (PosDocument.Opened). */
	public void markOpened(final DocumentHeader header) throws ImportException
	{
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("id", header.getId()));
		DbQuery.execute(connection, "update PosDocument set Opened = localtimestamp where DocId = :id", params, "", false);
	}
}
