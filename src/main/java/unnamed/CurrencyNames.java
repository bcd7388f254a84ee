package unnamed;

import java.util.ArrayList;

/** The name of a currency (Waluta.Nazwa). */
public final class CurrencyNames {

	private CurrencyNames() {
	}

	/** The currency's name, "" when there is no such currency. */
	public static String getName(int walId, DbConnection con, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dWalId", walId));
		DataRow row = DbQuery.queryOne(con, "select Nazwa from Waluta where WalId = :dWalId", params, null, closeConnection);
		return row == null ? "" : row.getString("Nazwa");
	}
}
