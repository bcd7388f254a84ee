package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * An item (goods) of the back-office product table Towar, as a document line needs it: its list
 * (record) price. An item taking part in a discount also has a state, set by the discount.
 */
public class Item {

	private final int id; // TowId
	private final INumber listPrice;
	private ItemStatus status = ItemStatus.OK;

	Item(int id, INumber listPrice) {
		this.id = id;
		this.listPrice = listPrice;
	}

	/**
	 * The item with the id, null when there is none. With forUpdate the row is locked until the
	 * transaction ends; a pool connection is released afterwards.
	 */
	public static Item load(DbConnection con, int itemId, boolean forUpdate, boolean isPoolConnection) throws ImportException {
		try {
			String sql = "select TowId, CenaEw from Towar where TowId = :dTowId";
			if (forUpdate) {
				sql += " for update";
			}
			ArrayList params = Sql.newParams();
			params.add(Sql.intParam("dTowId", itemId));
			DataRow row = Sql.selectRow(con, sql, params, null, false);
			if (row == null) {
				return null;
			}
			java.math.BigDecimal price = row.get("CenaEw");
			return new Item(itemId, price == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(price));
		} finally {
			if (isPoolConnection) {
				con.release();
			}
		}
	}

	/** The list (record) price, zero when the item has none. */
	public INumber getListPrice() {
		return listPrice;
	}

	public ItemStatus getStatus() {
		return status;
	}

	public void setStatus(ItemStatus status) {
		this.status = status;
	}
}
