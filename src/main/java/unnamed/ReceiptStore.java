package unnamed;

import java.util.ArrayList;

/**
 * Receipts of the local POS database (table Receipt) as lookups read them.
 */
public class ReceiptStore {

	private final DbConnection connection;

	ReceiptStore(DbConnection connection) {
		this.connection = connection;
	}

	/** The receipts whose operation date falls in the range (both ends included), oldest first. */
	public RecordCursor findByDateRange(DateTime rangeStart, DateTime rangeEnd) throws DataException {
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.param("dStart", rangeStart));
		p.add(DbQuery.param("dEnd", rangeEnd));
		return DbQuery.query(connection, "select * from Receipt where OperationDate between :dStart and :dEnd"
				+ " order by OperationDate, PosId, ReceiptId", p, null, false);
	}
}
