package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The retail prices an item returns to after a promotion in one shop, kept as CommonPrice keeps
 * them, in the item's resource of that shop (table Zasob: Tabela 1023, Id the item, Typ the shop,
 * Sciezka the text).
 */
public class ItemPriceAttr {

	private static final int TABLE = 1023;

	public static INumber[] load(DbConnection conn, int itemId, int storeId, boolean closeConnection) throws ImportException {
		DataRow row = DbQuery.selectRow(conn, "select Sciezka from Zasob where Tabela = :dTabela and Id = :dId and Typ = :dTyp",
				params(itemId, storeId, null), null, closeConnection);
		return CommonPrice.parse(row == null ? null : row.getString("Sciezka"));
	}

	public static void save(DbConnection conn, int itemId, int storeId, INumber[] prices, boolean closeConnection) throws ImportException {
		ArrayList params = params(itemId, storeId, CommonPrice.text(prices));
		if (DbQuery.execute(conn, "update Zasob set Sciezka = :dSciezka where Tabela = :dTabela and Id = :dId and Typ = :dTyp", params, "",
				false) == 0) {
			DbQuery.execute(conn, "insert into Zasob (Tabela, Id, Typ, Sciezka) values (:dTabela, :dId, :dTyp, :dSciezka)", params, "", false);
		}
		if (closeConnection) {
			conn.close();
		}
	}

	private static ArrayList params(int itemId, int storeId, String text) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dTabela", TABLE));
		params.add(DbQuery.intParam("dId", itemId));
		params.add(DbQuery.intParam("dTyp", storeId));
		params.add(DbQuery.stringParam("dSciezka", text));
		return params;
	}
}
