package pl.com.galnolix.pos72db;

import java.util.ArrayList;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import unnamed.DataException;
import unnamed.DataRow;
import unnamed.DbConnection;
import unnamed.DbQuery;

/**
 * Names of document statuses per document type, kept in table DocumentStatus of the local
 * database (DocumentType, Status, Name).
 */
public final class StatusTexts {

	private StatusTexts() {
	}

	/** The name of the status for documents of the type; "" when the table names none. */
	public static String getText(int documentType, int status) {
		DbConnection db = AppLauncher.localDatabase();
		if (db == null) {
			throw new DataException("Brak połączenia z bazą danych");
		}
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("dDocumentType", documentType));
		p.add(DbQuery.intParam("dStatus", status));
		DataRow row = DbQuery.queryOne(db, "select Name from DocumentStatus where DocumentType = :dDocumentType and Status = :dStatus",
				p, null, false);
		return row == null ? "" : row.getString("Name");
	}
}
