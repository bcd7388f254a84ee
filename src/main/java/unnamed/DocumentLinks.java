package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The VAT-rate totals of a back-office document (table DokVat: per rate the net and tax, at
 * purchase and at retail prices).
 */
public class DocumentLinks {

	private DocumentLinks() {
	}

	/** Adds one row per VAT group of the list (Stawka, Netto, Podatek, NettoDet, PodatekDet). */
	public static void updateLinks(DataList2 groups, int docId, DbConnection conn, boolean closeConnection, AppLogger logger,
			boolean replace) throws ImportException {
		try {
			if (replace) clearLinks(docId, conn, false);
			for (int i = 0; i < groups.size(); i++) {
				DataRow group = (DataRow) groups.get(i);
				new RateTotal(docId, group.getInteger("Stawka").intValue(), number(group, "Netto"), number(group, "Podatek"),
						number(group, "NettoDet"), number(group, "PodatekDet")).save(true, conn, false);
			}
		} finally {
			if (closeConnection) conn.close();
		}
	}

	private static INumber number(DataRow row, String name) {
		return TNumbersFactory.createNumber(row.getDecimal(name));
	}

	public static void clearLinks(int docId, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		DbQuery.execute(conn, "delete from DokVat where DokId = :dDokId", params, "", closeConnection);
	}

	public static void deleteLinks(int docId, DbConnection conn, boolean closeConnection) throws ImportException {
		clearLinks(docId, conn, closeConnection);
	}
}
