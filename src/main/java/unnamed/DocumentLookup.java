package unnamed;

import java.util.ArrayList;

/** Finds the cash-desk document of a till that a document is linked to (Zaleznosc). */
public final class DocumentLookup {

	private DocumentLookup() {
	}

	/** The DokId of the till's cash-desk document linked to the document, 0 when there is none. */
	public static int findCashDeskDocumentId(int cashDeskId, int docId, DbConnection con, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dKasa", cashDeskId));
		params.add(DbQuery.intParam("dDokId", docId));
		DataRow row = DbQuery.queryOne(con, "select d.DokId from Zaleznosc z join Dok d on d.DokId = z.DokId"
				+ " where z.ZalDokId = :dDokId and d.Kasa = :dKasa order by d.DokId desc", params, null, closeConnection);
		return row == null ? 0 : row.getInteger("DokId").intValue();
	}
}
