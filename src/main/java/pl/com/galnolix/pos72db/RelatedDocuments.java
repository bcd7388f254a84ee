package pl.com.galnolix.pos72db;

import java.util.ArrayList;

import unnamed.ColumnType;
import unnamed.DataList;
import unnamed.DataRow;
import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.DocumentHeader;
import unnamed.DocumentIndex;
import unnamed.ParamMap;
import unnamed.ReceiptResult2;

/**
 * Documents linked to a receipt through table ReceiptRelation of the local POS database. A
 * receipt's header holds [posId, receiptId].
 */
public final class RelatedDocuments {

	private RelatedDocuments() {
	}

	/**
	 * The documents linked to the receipt by the relation type (-1: any type), ordered by till and
	 * number, as rows of DocId (header) and DocNr. reverse false gives the documents the receipt
	 * links to, true the documents that link to the receipt.
	 */
	public static DataList find(DocumentHeader receipt, DbConnection con, DocumentIndex index, int relationType, boolean reverse,
			boolean isPoolConnection) {
		int[] ids = index.getIds(receipt);
		String from = reverse ? "r.PosId" : "r.RelatedPosId";
		String fromId = reverse ? "r.ReceiptId" : "r.RelatedReceiptId";
		String sql = "select " + from + " as LinkedPosId, " + fromId + " as LinkedReceiptId, Receipt.DocNr from ReceiptRelation r"
				+ " join Receipt on Receipt.PosId = " + from + " and Receipt.ReceiptId = " + fromId
				+ (reverse ? " where r.RelatedPosId = :dPosId and r.RelatedReceiptId = :dReceiptId"
						: " where r.PosId = :dPosId and r.ReceiptId = :dReceiptId");
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("dPosId", ids[0]));
		p.add(DbQuery.intParam("dReceiptId", ids[1]));
		if (relationType != -1) {
			sql += " and r.RelationType = :dRelationType";
			p.add(DbQuery.intParam("dRelationType", relationType));
		}
		DataList result = new DataList(ColumnType.STRUCT);
		ReceiptResult2 rows = DbQuery.selectRows(con, sql + " order by 1, 2", p, null, isPoolConnection);
		while (rows.next()) {
			DataRow row = rows.getRow();
			ParamMap linked = new ParamMap();
			linked.put("DocId", index.getHeader(row.getInteger("LinkedPosId"), row.getInteger("LinkedReceiptId")));
			linked.put("DocNr", row.getString("DocNr"));
			result.add(linked);
		}
		rows.close();
		return result;
	}

	/**
	 * The number of the oldest document of the same till and type, numbered before this pending
	 * one, that is still pending (IsPending 1) and so must be accepted first; null when there is
	 * none.
	 */
	public static String findDocumentToAccept(DocumentHeader document, DbConnection con, DocumentIndex index, boolean isPoolConnection) {
		int[] ids = index.getIds(document);
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("dPosId", ids[0]));
		p.add(DbQuery.intParam("dReceiptId", ids[1]));
		DataRow row = DbQuery.queryOne(con, "select o.DocNr from Receipt o join Receipt d on d.PosId = o.PosId and d.Type = o.Type"
				+ " where d.PosId = :dPosId and d.ReceiptId = :dReceiptId and o.ReceiptId < d.ReceiptId and o.IsPending = 1"
				+ " order by o.ReceiptId", p, null, isPoolConnection);
		return row == null ? null : row.getString("DocNr");
	}
}
