package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The till's state entries of a document (table StanKasy) written and cleared as a whole: the
 * cashier's and the drawer's entries, and per currency (Grupa = its WalId) its name, rate, amount
 * and balance.
 */
public final class CashDeskStateDao {

	private CashDeskStateDao() {
	}

	/** Writes each value of the map as the entry of its name. */
	public static void writeEntries(int docId, ParamMap values, DbConnection con, String user, boolean closeConnection) throws ImportException {
		writeEntries(docId, "", values, con, user, closeConnection);
	}

	/** Writes each value of the map as the entry of its name in the group (a currency's WalId). */
	public static void writeEntries(int docId, String group, ParamMap values, DbConnection con, String user, boolean closeConnection)
			throws ImportException {
		try {
			for (Iterator it = values.fieldIterator(); it.hasNext();) {
				DataField field = (DataField) it.next();
				ArrayList params = DbQuery.newParams();
				params.add(DbQuery.intParam("dDokId", docId));
				params.add(DbQuery.stringParam("dGrupa", group));
				params.add(DbQuery.stringParam("dKod", field.getName()));
				params.add(DbQuery.stringParam("dWartosc", String.valueOf(field.getValue())));
				DbQuery.execute(con, "insert into StanKasy (DokId, Grupa, Kod, Wartosc) values (:dDokId, :dGrupa, :dKod, :dWartosc)"
						+ " on conflict (DokId, Grupa, Kod) do update set Wartosc = excluded.Wartosc", params, "", false);
			}
		} finally {
			if (closeConnection) con.close();
		}
	}

	/** Drops the currencies' entries of the document. */
	public static void deleteCurrencyEntries(int docId, DbConnection con, boolean closeConnection) throws ImportException {
		delete("delete from StanKasy where DokId = :dDokId and Grupa <> ''", docId, con, closeConnection);
	}

	/** Drops all entries of the document. */
	public static void deleteEntries(int docId, DbConnection con, boolean closeConnection) throws ImportException {
		delete("delete from StanKasy where DokId = :dDokId", docId, con, closeConnection);
	}

	private static void delete(String sql, int docId, DbConnection con, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		DbQuery.execute(con, sql, params, "", closeConnection);
	}
}
