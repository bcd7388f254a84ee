package unnamed;

import java.util.ArrayList;

/** Tells whether a currency (Waluta) is the home currency, PLN, whose amounts are not foreign (isHome). */
public final class CurrencyValidator {

	private final boolean home;

	private CurrencyValidator(boolean home) {
		this.home = home;
	}

	public boolean isHome() {
		return home;
	}

	public static CurrencyValidator load(DbConnection con, int walId, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dWalId", walId));
		DataRow row = DbQuery.queryOne(con, "select Kod from Waluta where WalId = :dWalId", params, null, closeConnection);
		return new CurrencyValidator(row != null && "PLN".equalsIgnoreCase(row.getString("Kod").trim()));
	}
}
