package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A text kept for an item in one shop (table Zasob: Tabela the kind, Id the item, Typ the shop,
 * Sciezka the text); kind 1023 holds the retail prices the item returns to after a promotion, as
 * CommonPrice keeps them.
 */
public class ItemPriceAttr {

	private static final int TABLE = 1023;

	private final String value;

	private ItemPriceAttr(String value) {
		this.value = value;
	}

	/** The item's text of that kind in the shop, null when there is none. */
	public static ItemPriceAttr find(DbConnection conn, int itemId, int storeId, int table, boolean closeConnection) throws ImportException {
		DataRow row = DbQuery.selectRow(conn, "select Sciezka from Zasob where Tabela = :dTabela and Id = :dId and Typ = :dTyp",
				params(itemId, storeId, table, null), null, closeConnection);
		return row == null ? null : new ItemPriceAttr(row.getString("Sciezka"));
	}

	public String getValue() {
		return value;
	}

	/** The prices after a promotion (kind 1023). */
	public static INumber[] load(DbConnection conn, int itemId, int storeId, boolean closeConnection) throws ImportException {
		ItemPriceAttr attr = find(conn, itemId, storeId, TABLE, closeConnection);
		return CommonPrice.parse(attr == null ? null : attr.getValue());
	}

	public static void save(DbConnection conn, int itemId, int storeId, INumber[] prices, boolean closeConnection) throws ImportException {
		ArrayList params = params(itemId, storeId, TABLE, CommonPrice.text(prices));
		try {
			if (DbQuery.execute(conn, "update Zasob set Sciezka = :dSciezka where Tabela = :dTabela and Id = :dId and Typ = :dTyp", params, "",
					false) == 0) {
				DbQuery.execute(conn, "insert into Zasob (Tabela, Id, Typ, Sciezka) values (:dTabela, :dId, :dTyp, :dSciezka)", params, "", false);
			}
		} finally {
			if (closeConnection) {
				conn.close();
			}
		}
	}

	private static ArrayList params(int itemId, int storeId, int table, String text) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dTabela", table));
		params.add(DbQuery.intParam("dId", itemId));
		params.add(DbQuery.intParam("dTyp", storeId));
		params.add(DbQuery.stringParam("dSciezka", text));
		return params;
	}
}
