package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Queries on receipts of the local POS database for the receipt lists: their payments (table
 * ReceiptPayment) and the documents an invoice correction (type 40) goes back to.
 */
final class DocumentQueries {

	/** Type of an invoice correction. */
	static final int CORRECTION = 40;

	private DocumentQueries() {
	}

	/**
	 * The payments of the receipts that the where clause (on table Receipt, with its parameter
	 * values) selects, keyed "posId:receiptId", each a list of rows PaymentForm and Value in payment
	 * order. PaymentForm is the form's code, or with substitute its name. The connection is closed
	 * afterwards when it is a pool connection.
	 */
	static HashMap loadPaymentForms(DbConnection con, String whereQueryText, ArrayList whereQueryValues, boolean substitute,
			boolean isPoolConnection) {
		String sql = "select p.PosId, p.ReceiptId, " + (substitute ? "f.Name" : "f.Code") + " as PaymentForm, p.Value"
				+ " from ReceiptPayment p join Receipt on Receipt.PosId = p.PosId and Receipt.ReceiptId = p.ReceiptId"
				+ " join PaymentForm f on f.PaymentFormId = p.PaymentFormId";
		if (whereQueryText != null && !whereQueryText.trim().isEmpty()) {
			sql += " where " + whereQueryText;
		}
		ReceiptResult2 rows = DbQuery.selectRows(con, sql + " order by p.PosId, p.ReceiptId, p.Ordinal",
				whereQueryValues == null ? DbQuery.newParams() : whereQueryValues, null, isPoolConnection);
		HashMap result = new HashMap();
		while (rows.next()) {
			DataRow row = rows.getRow();
			String key = row.getInteger("PosId") + ":" + row.getInteger("ReceiptId");
			DataList payments = (DataList) result.get(key);
			if (payments == null) {
				payments = new DataList(ColumnType.STRUCT);
				result.put(key, payments);
			}
			ParamMap payment = new ParamMap();
			payment.put("PaymentForm", row.getString("PaymentForm"));
			payment.put("Value", row.getDecimal("Value"));
			payments.add(payment);
		}
		rows.close();
		return result;
	}

	/**
	 * The invoice that a correction goes back to: its links are followed through further
	 * corrections to the first document that is not one; null when there is none.
	 */
	static DocumentHeader findOriginalInvoice(DocumentHeader correction, DocumentIndex index, DbConnection con) {
		DocumentHeader current = correction;
		for (int step = 0; step < 100; step++) {
			DataRow linked = firstLinked(current, index, con);
			if (linked == null) {
				return null;
			}
			current = index.getHeader(linked.getInteger("PosId"), linked.getInteger("ReceiptId"));
			if (linked.getInteger("Type") != CORRECTION) {
				return current;
			}
		}
		return null;
	}

	/** The document that the correction corrects (its first link), as a row with NrDok; null without one. */
	static DataRow findCorrectionSource(DocumentHeader correction, DbConnection con) {
		DataRow linked = firstLinked(correction, ContextHolder.getInstance(), con);
		if (linked == null) {
			return null;
		}
		ParamMap row = new ParamMap();
		row.put("NrDok", linked.getString("DocNr"));
		return row;
	}

	private static DataRow firstLinked(DocumentHeader document, DocumentIndex index, DbConnection con) {
		int[] ids = index.getIds(document);
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("dPosId", ids[0]));
		p.add(DbQuery.intParam("dReceiptId", ids[1]));
		return DbQuery.queryOne(con, "select Receipt.PosId, Receipt.ReceiptId, Receipt.Type, Receipt.DocNr from ReceiptRelation r"
				+ " join Receipt on Receipt.PosId = r.RelatedPosId and Receipt.ReceiptId = r.RelatedReceiptId"
				+ " where r.PosId = :dPosId and r.ReceiptId = :dReceiptId order by r.RelationType, r.RelatedPosId, r.RelatedReceiptId",
				p, null, false);
	}
}
