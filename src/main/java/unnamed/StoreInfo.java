package unnamed;

import java.util.ArrayList;

/** The shop of a chain that a warehouse belongs to (table Sklep: SklepId, MagId, NrSklepu). */
public class StoreInfo {

	private final Integer id;
	private final Integer storeNumber;

	private StoreInfo(Integer id, Integer storeNumber) {
		this.id = id;
		this.storeNumber = storeNumber;
	}

	/** The shop of the warehouse, null when none; forUpdate locks its row until the transaction ends. */
	public static StoreInfo load(DbConnection conn, int warehouseId, boolean forUpdate, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dMagId", warehouseId));
		DataRow row = DbQuery.selectRow(conn, "select SklepId, NrSklepu from Sklep where MagId = :dMagId" + (forUpdate ? " for update" : ""),
				params, null, closeConnection);
		return row == null ? null : new StoreInfo(row.getInt("SklepId"), row.getInt("NrSklepu"));
	}

	public Integer getId() {
		return id;
	}

	public Integer getStoreNumber() {
		return storeNumber;
	}
}
