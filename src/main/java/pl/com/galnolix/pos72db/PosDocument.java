package pl.com.galnolix.pos72db;

import unnamed.DbConnection;

/** A document of the local POS database: the receipt (PosId, ReceiptId) as ReceiptRecord reads it. */
public class PosDocument {

	private PosDocument() {
	}

	/** The document, null when there is none. */
	public static ReceiptRecord load(DbConnection con, int posId, int receiptId, boolean isPoolConnection) {
		return ReceiptRecord.load(con, posId, receiptId, isPoolConnection);
	}
}
