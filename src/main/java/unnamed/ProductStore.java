package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pos72db.ProductCodeEntry;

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

	/** The product whose code (Kod) or id is the given text; null when there is none. */
	public DocumentHeader findKey(final String code)
	{
		final DataRow row = DbQuery.queryOne(connection,
				"select TowId from Towar where Kod = :dCode or cast(TowId as varchar) = :dCode order by (Kod = :dCode) desc limit 1",
				DbQuery.singleParam("dCode", code), null, false);
		return row == null ? null : new DocumentHeader(row.getInteger("TowId"));
	}

	/** The products sold under the barcode (Kod). */
	public List<DocumentHeader> findByBarcode(final String code)
	{
		return keys("select TowId from Towar where Kod = :dCode order by TowId", DbQuery.singleParam("dCode", code));
	}

	/** The first product sold under the barcode (Kod); DataException when there is none. */
	public DocumentHeader findByEan(final String code)
	{
		final List<DocumentHeader> found = findByBarcode(code);
		if (found.isEmpty())
			throw new DataException("Brak towaru o kodzie " + code);
		return found.get(0);
	}

	/** Every product, by id. */
	public List<DocumentHeader> findAll()
	{
		return keys("select TowId from Towar order by TowId", DbQuery.newParams());
	}

	/** The product's row (Towar) with its group's name (GroupName); null when there is none. */
	public DataRow getRow(final DocumentHeader key)
	{
		final ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dId", key.getId()));
		return DbQuery.queryOne(connection, "select t.*, g.Name as GroupName from Towar t left join ProductGroup g"
				+ " on g.ProductGroupId = t.ProductGroupId where t.TowId = :dId", params, null, false);
	}

	/** The products of the groups, each with its code as DefaultBarcode. */
	public ArrayList<DataRow> getRows(final DocumentHeader[] groups, final boolean withInactive, final boolean withCodes)
	{
		final ArrayList<DataRow> result = new ArrayList<>();
		for (final DocumentHeader group : groups)
		{
			final ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dGroup", group.getId()));
			final ReceiptResult2 rows = DbQuery.selectRows(connection, "select TowId, Kod as DefaultBarcode from Towar where ProductGroupId = :dGroup"
					+ (withInactive ? "" : " and coalesce(IsActive, 1) = 1") + " order by TowId", params, null, false);
			while (rows.next())
				result.add(rows.getRow());
		}
		return result;
	}

	/** The active product groups as sale categories, by name. */
	public List<ProductCategory> getCategories()
	{
		final List<ProductCategory> result = new ArrayList<>();
		final ReceiptResult2 rows = DbQuery.selectRows(connection,
				"select ProductGroupId, Name from ProductGroup where IsActive = 1 order by Name", DbQuery.newParams(), null, false);
		while (rows.next())
			result.add(new ProductCategory(new DocumentHeader(rows.getRow().getInteger("ProductGroupId")), rows.getRow().getString("Name")));
		return result;
	}

	private List<DocumentHeader> keys(final String sql, final ArrayList params)
	{
		final List<DocumentHeader> result = new ArrayList<>();
		final ReceiptResult2 rows = DbQuery.selectRows(connection, sql, params, null, false);
		while (rows.next())
			result.add(new DocumentHeader(rows.getRow().getInteger("TowId")));
		return result;
	}

	/** Rows are read from the database when asked, so nothing is buffered: the step ends at once. */
	public void setProgress(final ProcessingStep step)
	{
		if (step != null)
			step.finish();
	}

	/** The products whose code (Kod) is the given text. */
	public DocumentHeader[] findByCode(final String code)
	{
		return findByBarcode(code).toArray(new DocumentHeader[0]);
	}

	/** The codes (Kod) of the product with that id. */
	public ArrayList<ProductCodeEntry> findCodesById(final Integer id)
	{
		final ArrayList<ProductCodeEntry> codes = new ArrayList<>();
		final ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dId", id));
		final ReceiptResult2 rows = DbQuery.selectRows(connection, "select Kod from Towar where TowId = :dId and Kod is not null", params, null, false);
		while (rows.next())
			codes.add(new ProductCodeEntry(rows.getRow().getString("Kod")));
		return codes;
	}
}
