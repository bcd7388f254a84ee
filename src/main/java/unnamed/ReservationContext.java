package unnamed;

import java.util.ArrayList;

/**
 * Where the stock for a web order is reserved: the warehouse, how an item is found by its
 * external id (Towar.Kod) and the source the reservation is booked under.
 */
public class ReservationContext {

	private final int warehouseId;
	private final int source;
	private final DbConnection conn;

	public ReservationContext(int warehouseId, int source, DbConnection conn) {
		this.warehouseId = warehouseId;
		this.source = source;
		this.conn = conn;
	}

	public int getWarehouseId() {
		return warehouseId;
	}

	public int getSource() {
		return source;
	}

	public ReservationContext getLookup() {
		return this;
	}

	/** The TowId of the goods with the code; ImportException when there are none. */
	public int findItem(String code) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.param("dKod", code));
		DataRow row = DbQuery.queryFirst(conn, "select TowId from Towar where Kod = :dKod", params, (RowMapper) null, false);
		if (row == null) throw new ImportException("Brak towaru o kodzie " + code);
		return row.getInteger("TowId").intValue();
	}
}
