package unnamed;

import java.util.ArrayList;

/**
 * Document lines (PozDok) as documents are saved: the stored lines of a document, and a line made
 * from the values a document builds for it.
 */
public class DocumentItemFactory {

	private DocumentItemFactory() {
	}

	/** The stored lines of the document in line order; the caller closes the cursor. */
	public static RecordCursor listLines(int docId, DbConnection conn, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		return DbQuery.query(conn, "select * from PozDok where DokId = :dDokId order by Kolejnosc", params, (RowMapper) null,
				closeConnection);
	}

	/**
	 * A line from the row's values (DokId, Kolejnosc, TowId, prices, rate, ...); its quantity is
	 * IloscPlus less IloscMinus when the row splits it so.
	 */
	public static DocLine create(ParamMap row, AppLogger logger) {
		if (!row.containsKey("Ilosc") && row.containsKey("IloscPlus")) {
			row.put("Ilosc", row.getDecimal("IloscPlus").subtract(row.getDecimal("IloscMinus")));
		}
		return new DocLine(row);
	}
}
