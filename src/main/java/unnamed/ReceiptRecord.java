package unnamed;

import java.util.ArrayList;

/** A receipt kept in the back office as a document (Dok), found by its id, with its number. */
public class ReceiptRecord {

	private final String nr;

	private ReceiptRecord(String nr) {
		this.nr = nr;
	}

	/** The receipt, or null when there is no such document. */
	public static ReceiptRecord find(DbConnection conn, int docId, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		DataRow row = DbQuery.queryFirst(conn, "select NrDok from Dok where DokId = :dDokId", params, (RowMapper) null, closeConnection);
		return row == null ? null : new ReceiptRecord(row.getString("NrDok"));
	}

	public String getNr() {
		return nr;
	}
}
