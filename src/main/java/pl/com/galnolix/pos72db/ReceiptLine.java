package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

import unnamed.AbstractDbRecord;
import unnamed.DataRow;
import unnamed.DataException2;
import unnamed.DbConnection;
import unnamed.DocumentException3;
import unnamed.DbQuery;
import unnamed.ReceiptResult2;

/**
 * One item (line) of a receipt in the local POS database, table ReceiptItem, keyed by PosId,
 * ReceiptId and ReceiptItemId. Value is the line's gross value.
 */
public class ReceiptLine extends AbstractDbRecord {

	public ReceiptLine(DataRow row) {
		loadFrom(row);
	}

	/**
	 * The items of one receipt in item order; with activeOnly only the active (not cancelled)
	 * ones. The connection is released afterwards when it is a pool connection; a failed read is a
	 * DocumentException3.
	 */
	public static List loadForReceipt(DbConnection con, int posId, int receiptId, boolean activeOnly, boolean isPoolConnection)
			throws DocumentException3 {
		List result = new ArrayList();
		try {
			String sql = "select * from ReceiptItem where PosId = :dPosId and ReceiptId = :dReceiptId";
			if (activeOnly) {
				sql += " and IsActive = 1";
			}
			sql += " order by ReceiptItemId";
			ArrayList params = DbQuery.newParamList();
			params.add(DbQuery.intParam("dPosId", posId));
			params.add(DbQuery.intParam("dReceiptId", receiptId));
			ReceiptResult2 rows = DbQuery.selectRows(con, sql, params, null, false);
			while (rows.next()) {
				result.add(new ReceiptLine(rows.getRow()));
			}
			rows.close();
		} catch (DataException2 e) {
			throw new DocumentException3("Błąd odczytu pozycji paragonu " + posId + ":" + receiptId, e);
		} finally {
			if (isPoolConnection) {
				con.release();
			}
		}
		return result;
	}

	/** Gross value of the item. */
	public INumber getValue() {
		return getNumber("Value");
	}

	private void loadFrom(DataRow row) {
		fieldValues = new HashMap();
		loadInteger("PosId", row);
		loadInteger("ReceiptId", row);
		loadInteger("ReceiptItemId", row);
		loadNumber("Value", row);
		super.markSaved();
	}
}
