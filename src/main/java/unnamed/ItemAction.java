package unnamed;

import java.util.ArrayList;

/** Operations on a whole back-office document by its id or its number. */
public class ItemAction {

	/** Deletes the document with its lines, its rate totals and its history. */
	public static void delete(Integer docId, DbConnection conn, boolean closeConnection) throws ImportException {
		try {
			for (String table : new String[] { "DokAkcja", "DokVat", "PozDok", "Dok" }) {
				ArrayList params = DbQuery.newParams();
				params.add(DbQuery.integerParam("dDokId", docId));
				DbQuery.execute(conn, "delete from " + table + " where DokId = :dDokId", params, "", false);
			}
		} finally {
			if (closeConnection) {
				conn.close();
			}
		}
	}

	/** The id of the latest document with that number, 0 when there is none. */
	public static int generateNumber(String number, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.stringParam("dNrDok", number));
		DataRow row = DbQuery.selectRow(conn, "select coalesce(max(DokId), 0) as DokId from Dok where NrDok = :dNrDok", params, null,
				closeConnection);
		return row.getInt("DokId");
	}
}
