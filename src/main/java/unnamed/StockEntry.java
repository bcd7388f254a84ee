package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The stock of an item in one warehouse (table Istw: StanMag, CenaMag). */
public class StockEntry {

	private final int warehouseId;
	private final INumber quantity;

	private StockEntry(DataRow row) {
		warehouseId = row.getInt("MagId");
		quantity = TNumbersFactory.createNumber(row.getDecimal("StanMag"));
	}

	/** The item's stock in the warehouse, null when it has none there. */
	public static StockEntry find(DbConnection conn, int itemId, int warehouseId, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dTowId", itemId));
		params.add(DbQuery.intParam("dMagId", warehouseId));
		DataRow row = DbQuery.queryOne(conn, "select MagId, StanMag from Istw where TowId = :dTowId and MagId = :dMagId", params, null,
				closeConnection);
		return row == null ? null : new StockEntry(row);
	}

	/** The item's stock in every warehouse, by warehouse. */
	public static ArrayList findAll(DbConnection conn, int itemId, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dTowId", itemId));
		RecordCursor rows = DbQuery.query(conn, "select MagId, StanMag from Istw where TowId = :dTowId order by MagId", params, null,
				closeConnection);
		ArrayList result = new ArrayList();
		while (rows.hasNext()) {
			result.add(new StockEntry(rows.next()));
		}
		return result;
	}

	public int getWarehouseId() {
		return warehouseId;
	}

	public INumber getQuantity() {
		return quantity;
	}
}
