package unnamed;

import java.util.ArrayList;

/** The id of a new back-office document (Dok): the next after the highest one. */
public final class DocumentIdGenerator {

	private DocumentIdGenerator() {
	}

	public static int nextId(DateTime date, DbConnection con, boolean isPoolConnection) throws ImportException {
		try {
			ArrayList params = Sql.newParams();
			DataRow row = Sql.selectRow(con, "select coalesce(max(DokId), 0) + 1 as DokId from Dok", params, null, false);
			return row.getInteger("DokId");
		} catch (DataException2 e) {
			throw new ImportException("Błąd nadania identyfikatora dokumentu", e);
		} finally {
			if (isPoolConnection) {
				con.release();
			}
		}
	}
}
