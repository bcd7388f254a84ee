package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Names of reason codes (return and sale-type reasons of documents), kept in table ReasonText of
 * the local database (Code, Name).
 */
public final class ReasonTexts {

	private ReasonTexts() {
	}

	/** The name of the reason code; "" when the table names none. DataException without a database. */
	public static String getText(int code) {
		DbConnection db = AppLauncher.localDatabase();
		if (db == null) {
			throw new DataException("Brak połączenia z bazą danych");
		}
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("dCode", code));
		DataRow row = DbQuery.queryOne(db, "select Name from ReasonText where Code = :dCode", p, null, false);
		return row == null ? "" : row.getString("Name");
	}
}
