package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Receipt rows (with PosId and ReceiptId) that a receipt document has read.
 */
class ReceiptRows {

	private final List<DataRow> rows = new ArrayList<>();

	ReceiptRows(RecordCursor cursor) {
		while (cursor.hasNext()) {
			rows.add(cursor.next());
		}
		cursor.close();
	}

	/** The header [posId, receiptId] of the first row whose column holds the value; LookupException when none does. */
	DocumentHeader findByKey(int value, String column) throws LookupException {
		for (DataRow row : rows) {
			Integer key = row.getInteger(column);
			if (key != null && key == value) {
				return ContextHolder.getInstance().getHeader(row.getInteger("PosId"), row.getInteger("ReceiptId"));
			}
		}
		throw new LookupException("Nie znaleziono paragonu " + value);
	}
}
