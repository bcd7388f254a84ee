package unnamed;

import java.util.ArrayList;

/** The foreign-currency amounts of a cash-desk document (table DokWaluta). */
public final class DocumentService {

	private static final String[] COLUMNS = { "DokId", "WalId", "WalKwota", "Kurs", "DokKwota" };

	private DocumentService() {
	}

	/** The document's currency amounts (DokId, WalId, WalKwota, Kurs, DokKwota). */
	public static RecordCursor findCurrencyAmounts(Integer docId, DbConnection con, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.integerParam("dDokId", docId));
		return DbQuery.query(con, "select DokId, WalId, WalKwota, Kurs, DokKwota from DokWaluta where DokId = :dDokId order by WalId", params, null,
				closeConnection);
	}

	/** Adds the currency amount of the row (its DokId and WalId) to the document. */
	public static void insertCurrencyAmount(ParamMap row, DbConnection con, boolean closeConnection, AppLogger logger) throws ImportException {
		DbQuery.execute(con, "insert into DokWaluta (DokId, WalId, WalKwota, Kurs, DokKwota) values (:dDokId, :dWalId, :dWalKwota, :dKurs, :dDokKwota)",
				params(row), "", closeConnection);
	}

	/** Writes the amounts of the row over the document's amount of its currency. */
	public static void updateCurrencyAmount(ParamMap row, DbConnection con, boolean closeConnection, AppLogger logger) throws ImportException {
		DbQuery.execute(con, "update DokWaluta set WalKwota = :dWalKwota, Kurs = :dKurs, DokKwota = :dDokKwota where DokId = :dDokId and WalId = :dWalId",
				params(row), "", closeConnection);
	}

	private static ArrayList params(ParamMap row) {
		ArrayList params = DbQuery.newParams();
		for (String column : COLUMNS) {
			params.add(DbQuery.param("d" + column, row.getObject(column)));
		}
		return params;
	}
}
