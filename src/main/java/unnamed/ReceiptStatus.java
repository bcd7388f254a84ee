package unnamed;

import java.util.ArrayList;

/**
 * The status of a receipt: setStatus writes a saved back-office document's status (Dok.Status);
 * a FrozenReceiptsListener is told the state of a parked receipt's transaction, of which the
 * program reports none yet.
 */
public enum ReceiptStatus {
	;

	public static void setStatus(int status, int docId, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dStatus", status));
		params.add(DbQuery.intParam("dDokId", docId));
		DbQuery.execute(conn, "update Dok set Status = :dStatus where DokId = :dDokId", params, "", closeConnection);
	}
}
