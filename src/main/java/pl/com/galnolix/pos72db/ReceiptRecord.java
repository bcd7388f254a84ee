package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AbstractDbRecord;
import unnamed.DataRow;
import unnamed.DbConnection;
import unnamed.DbQuery;

/**
 * One receipt (or other document) of the local POS database, table Receipt, keyed by PosId and
 * ReceiptId.
 */
public class ReceiptRecord extends AbstractDbRecord {

	private ReceiptRecord(DataRow row) {
		fieldValues = new HashMap();
		loadInteger("PosId", row);
		loadInteger("ReceiptId", row);
		loadInteger("Type", row);
		loadString("DocNr", row);
		super.markSaved();
	}

	/** The receipt, or null when there is none. */
	public static ReceiptRecord load(DbConnection con, int posId, int receiptId, boolean isPoolConnection) {
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("dPosId", posId));
		p.add(DbQuery.intParam("dReceiptId", receiptId));
		DataRow row = DbQuery.queryOne(con, "select * from Receipt where PosId = :dPosId and ReceiptId = :dReceiptId", p, null,
				isPoolConnection);
		return row == null ? null : new ReceiptRecord(row);
	}

	public String getDocNumber() {
		return getString("DocNr");
	}
}
