package unnamed;

import java.util.ArrayList;

/** Whether an item's stock is kept in batches (lots): Towar.Partie 1. */
public class BatchSettings {

	public static boolean isBatchTracked(DbConnection conn, int itemId, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dTowId", itemId));
		DataRow row = DbQuery.selectRow(conn, "select Partie from Towar where TowId = :dTowId", params, null, closeConnection);
		return row != null && row.getFlag("Partie");
	}
}
