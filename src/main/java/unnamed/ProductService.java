package unnamed;

import java.util.ArrayList;

/**
 * The products of the local database with their saving: a product without an id gets the next
 * free TowId; its main barcode is the code (Kod), its VAT rate the percent (Stawka, -1 exempt).
 */
public class ProductService extends ProductStore
{
	private final DbConnection connection;

	public ProductService(final DbConnection connection)
	{
		super(connection);
		this.connection = connection;
	}

	public void save(final EntryGroup e) throws ImportException
	{
		int id = e.getId() == null || e.getId().isEmpty()
				? DbQuery.queryOne(connection, "select coalesce(max(TowId), 0) + 1 as Next from Towar", DbQuery.newParams(), null, false).getInteger("Next")
				: e.getId().getId();
		final ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dId", id));
		params.add(DbQuery.stringParam("dName", e.getName()));
		params.add(DbQuery.stringParam("dCode", e.getMainBarcode() == null ? null : e.getMainBarcode().getText()));
		params.add(DbQuery.numberParam("dRate", e.getVatRate() == null ? null : e.getVatRate().getRate()));
		params.add(DbQuery.numberParam("dPrice", e.getPrice()));
		params.add(DbQuery.intParam("dType", e.getType() == null ? 0 : e.getType().ordinal()));
		params.add(DbQuery.integerParam("dGroup", e.getAssortment() == null ? null : ((DocumentHeader) e.getAssortment()).getId()));
		params.add(DbQuery.stringParam("dUnit", e.getUnit() == null ? null : ((Unit) e.getUnit()).getSymbol()));
		DbQuery.execute(connection, "insert into Towar (TowId, Nazwa, Kod, Stawka, CenaDet, TypTowaru, ProductGroupId, Jm)"
				+ " values (:dId, :dName, :dCode, :dRate, :dPrice, :dType, :dGroup, :dUnit) on conflict (TowId) do update set"
				+ " Nazwa = excluded.Nazwa, Kod = excluded.Kod, Stawka = excluded.Stawka, CenaDet = excluded.CenaDet,"
				+ " TypTowaru = excluded.TypTowaru, ProductGroupId = excluded.ProductGroupId, Jm = excluded.Jm", params, (String) null, false);
		e.setId(new DocumentHeader(id));
	}

	public ProductRecord getProduct(final DocumentHeader key)
	{
		return ProductFactory.fromRow(getRow(key));
	}
}
