package unnamed;

import java.util.ArrayList;

/** The status of a saved back-office document (Dok.Status). */
public class ReceiptStatus {

	private ReceiptStatus() {
	}

	public static void setStatus(int status, int docId, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dStatus", status));
		params.add(DbQuery.intParam("dDokId", docId));
		DbQuery.execute(conn, "update Dok set Status = :dStatus where DokId = :dDokId", params, "", closeConnection);
	}
}
