package unnamed;

import java.util.ArrayList;

/**
 * A text kept for an item in one shop (table Zasob: Tabela the kind, e.g. 1023 the prices it
 * returns to after a promotion, Id the item, Typ the shop, Sciezka the text).
 */
public class ItemPriceAttr {

	private final String value;

	private ItemPriceAttr(String value) {
		this.value = value;
	}

	/** The item's text of that kind in the shop, null when there is none. */
	public static ItemPriceAttr find(DbConnection conn, int itemId, int storeId, int table, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dTabela", table));
		params.add(DbQuery.intParam("dId", itemId));
		params.add(DbQuery.intParam("dTyp", storeId));
		DataRow row = DbQuery.selectRow(conn, "select Sciezka from Zasob where Tabela = :dTabela and Id = :dId and Typ = :dTyp", params, null,
				closeConnection);
		return row == null ? null : new ItemPriceAttr(row.getString("Sciezka"));
	}

	public String getValue() {
		return value;
	}
}
