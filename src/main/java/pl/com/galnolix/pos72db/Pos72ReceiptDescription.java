package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DataRow;
import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.ReceiptResult2;

/**
 * Descriptions (texts by description type) of receipts in the local POS database, table
 * ReceiptDescription (PosId, ReceiptId, DescriptionType, Description).
 */
public final class Pos72ReceiptDescription {

	private Pos72ReceiptDescription() {
	}

	/**
	 * The descriptions of the receipts that the where clause (on table Receipt, with its parameter
	 * values) selects, keyed "posId:receiptId:descriptionType". The connection is released
	 * afterwards when it is a pool connection.
	 */
	public static HashMap loadDescriptions(DbConnection con, String whereQueryText, ArrayList whereQueryValues, boolean isPoolConnection) {
		HashMap result = new HashMap();
		try {
			String sql = "select d.PosId, d.ReceiptId, d.DescriptionType, d.Description from ReceiptDescription d"
					+ " join Receipt on Receipt.PosId = d.PosId and Receipt.ReceiptId = d.ReceiptId";
			if (whereQueryText != null && !whereQueryText.trim().isEmpty()) {
				sql += " where " + whereQueryText;
			}
			ReceiptResult2 rows = DbQuery.selectRows(con, sql, whereQueryValues == null ? DbQuery.newParams() : whereQueryValues, null, false);
			while (rows.next()) {
				DataRow row = rows.getRow();
				result.put(row.getInteger("PosId") + ":" + row.getInteger("ReceiptId") + ":" + row.getInteger("DescriptionType"),
						row.getString("Description"));
			}
			rows.close();
		} finally {
			if (isPoolConnection) {
				con.release();
			}
		}
		return result;
	}
}
