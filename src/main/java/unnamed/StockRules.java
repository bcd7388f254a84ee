package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/** Which of the goods keep stock in batches (Towar.Partie 1), as product id to Boolean. */
public class StockRules {

	private StockRules() {
	}

	public static HashMap buildRules(ArrayList productIds, DbConnection conn, boolean closeConnection) throws ImportException {
		HashMap result = new HashMap();
		try {
			for (Object id : productIds) {
				ArrayList params = DbQuery.newParams();
				params.add(DbQuery.param("dTowId", id));
				DataRow row = DbQuery.queryFirst(conn, "select Partie from Towar where TowId = :dTowId", params, (RowMapper) null, false);
				result.put(id, Boolean.valueOf(row != null && row.getInteger("Partie") != null && row.getInteger("Partie").intValue() == 1));
			}
		} finally {
			if (closeConnection) conn.close();
		}
		return result;
	}
}
