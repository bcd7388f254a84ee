package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AbstractDbRecord;
import unnamed.DataRow;
import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.ParamMap;

/**
 * A link from a receipt to a related document of the local POS database, table ReceiptRelation
 * (PosId, ReceiptId, RelationType, RelatedPosId, RelatedReceiptId).
 */
public class ReceiptRelation extends AbstractDbRecord {

	public ReceiptRelation() {
		loadFrom(new ParamMap());
	}

	public void setPosId(Integer value) {
		setInteger("PosId", value);
	}

	public void setReceiptId(Integer value) {
		setInteger("ReceiptId", value);
	}

	public void setRelationType(Integer value) {
		setInteger("RelationType", value);
	}

	/** 0 when no related document is loaded. */
	public int getRelatedPosId() {
		Integer value = getInteger("RelatedPosId");
		return value == null ? 0 : value;
	}

	/** 0 when no related document is loaded. */
	public int getRelatedReceiptId() {
		Integer value = getInteger("RelatedReceiptId");
		return value == null ? 0 : value;
	}

	/**
	 * Loads the first link of the set receipt and relation type; false, with the related ids left
	 * empty, when there is none.
	 */
	public boolean load(DbConnection con, boolean isPoolConnection) {
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.integerParam("dPosId", getInteger("PosId")));
		p.add(DbQuery.integerParam("dReceiptId", getInteger("ReceiptId")));
		p.add(DbQuery.integerParam("dRelationType", getInteger("RelationType")));
		DataRow row = DbQuery.queryOne(con, "select * from ReceiptRelation where PosId = :dPosId and ReceiptId = :dReceiptId"
				+ " and RelationType = :dRelationType order by RelatedPosId, RelatedReceiptId", p, null, isPoolConnection);
		if (row == null) {
			return false;
		}
		loadFrom(row);
		return true;
	}

	private void loadFrom(DataRow row) {
		fieldValues = new HashMap();
		loadInteger("PosId", row);
		loadInteger("ReceiptId", row);
		loadInteger("RelationType", row);
		loadInteger("RelatedPosId", row);
		loadInteger("RelatedReceiptId", row);
		super.markSaved();
	}
}
