package unnamed;

import java.util.ArrayList;

/**
 * The cost of a loyalty reward spread over a document line (table KosztyDok). Cost tracking is
 * off here, so posting neither deletes nor writes these rows.
 */
public class CostAllocation {

	private Object key;
	private Integer docId;
	private Integer docLineId;
	private int warehouseId;
	private int productId;

	public static boolean isCostTracking() {
		return false;
	}

	/** The key of the line the cost belongs to (its receipt item). */
	public Object getKey() {
		return key;
	}

	public void setDocId(Integer docId) {
		this.docId = docId;
	}

	public void setDocLineId(Integer docLineId) {
		this.docLineId = docLineId;
	}

	public void setWarehouseId(int warehouseId) {
		this.warehouseId = warehouseId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.param("dDokId", docId));
		params.add(DbQuery.param("dKolejnosc", docLineId));
		params.add(DbQuery.intParam("dMagId", warehouseId));
		params.add(DbQuery.intParam("dTowId", productId));
		DbQuery.execute(conn, "insert into KosztyDok (DokId, Kolejnosc, MagId, TowId) values (:dDokId, :dKolejnosc, :dMagId, :dTowId)",
				params, "", closeConnection);
	}

	public static void deleteByDocument(DbConnection conn, int docId) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		DbQuery.execute(conn, "delete from KosztyDok where DokId = :dDokId", params, "", false);
	}
}
