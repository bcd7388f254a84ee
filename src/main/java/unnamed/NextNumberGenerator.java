package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Goods of the back-office database as documents built from them read them: the product row
 * (table Towar) and its stock in a warehouse (table Istw).
 */
public class NextNumberGenerator {

	private NextNumberGenerator() {
	}

	/** The Towar row of the product, or null when there is none. */
	public static DataRow findProduct(int towId, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParamList();
		params.add(DbQuery.intParam("dTowId", towId));
		return DbQuery.selectRow(conn, "select * from Towar where TowId = :dTowId", params, null, closeConnection);
	}

	/** Stock (StanMag) and stock price (CenaMag) of the product in the warehouse, or null. */
	public static DataRow findStock(int towId, int magId, DbConnection conn, boolean closeConnection)
			throws ImportException {
		ArrayList params = DbQuery.newParamList();
		params.add(DbQuery.intParam("dTowId", towId));
		params.add(DbQuery.intParam("dMagId", magId));
		return DbQuery.selectRow(conn, "select StanMag, CenaMag from Istw where TowId = :dTowId and MagId = :dMagId",
				params, null, closeConnection);
	}

	/** The product's next batch number: one more than its batches have. */
	public static String next(int towId, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParamList();
		params.add(DbQuery.intParam("dTowId", towId));
		DataRow row = DbQuery.selectRow(conn, "select count(*) + 1 as Nr from PrtMag where TowId = :dTowId", params, null,
				closeConnection);
		return String.valueOf(row.getInteger("Nr"));
	}

	/**
	 * Reserves the quantity of the product in the warehouse (Istw.Rezerwacja; for a customer order
	 * also RezerwacjaZam).
	 */
	public static void reserve(int towId, int magId, INumber quantity, boolean reserveRequested, boolean customerOrder, DbConnection conn,
			boolean closeConnection, int source) throws ImportException {
		ArrayList params = DbQuery.newParamList();
		params.add(DbQuery.intParam("dTowId", towId));
		params.add(DbQuery.intParam("dMagId", magId));
		params.add(DbQuery.numberParam("dIlosc", quantity));
		DbQuery.execute(conn, "update Istw set Rezerwacja = Rezerwacja + :dIlosc" + (customerOrder ? ", RezerwacjaZam = RezerwacjaZam + :dIlosc" : "")
				+ " where TowId = :dTowId and MagId = :dMagId", params, "", closeConnection);
	}
}
