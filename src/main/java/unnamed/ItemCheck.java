package unnamed;

import java.util.ArrayList;

/** Whether an item is kept by a shop (a SklepFlagi row of the shop and item). */
public class ItemCheck {

	private ItemCheck() {
	}

	/** The shop's entry of the item, null when the shop does not keep it. */
	public static ItemCheck find(DbConnection conn, Integer itemId, String storeId, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.integerParam("dTowId", itemId));
		params.add(DbQuery.integerParam("dSklepId", Integer.valueOf(storeId)));
		return DbQuery.selectRow(conn, "select TowId from SklepFlagi where SklepId = :dSklepId and TowId = :dTowId", params, null,
				closeConnection) == null ? null : new ItemCheck();
	}
}
