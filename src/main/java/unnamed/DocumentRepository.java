package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/** Back-office document headers (Dok) saved from a map of their column values. */
public class DocumentRepository {

	private DocumentRepository() {
	}

	/**
	 * Saves the header: the map's values by column name, the title as its number (NrDok). With a
	 * DokId in the map that document is updated; otherwise a new one is inserted under the next
	 * free DokId. Returns the DokId.
	 */
	public static int saveDocument(ParamMap values, String title, DbConnection conn, String userName, boolean closeConnection,
			AppLogger logger) throws ImportException {
		try {
			ParamMap row = new ParamMap();
			for (Iterator it = values.fieldIterator(); it.hasNext();) {
				DataField field = (DataField) it.next();
				row.put(field.getName(), field.getValue());
			}
			row.put("NrDok", title);
			Integer docId = values.containsKey("DokId") ? values.getInteger("DokId") : null;
			if (docId == null) {
				docId = DbQuery.queryFirst(conn, "select coalesce(max(DokId), 0) + 1 as DokId from Dok", DbQuery.newParams(),
						(RowMapper) null, false).getInteger("DokId");
				row.put("DokId", docId);
			}
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			StringBuilder sets = new StringBuilder();
			ArrayList params = DbQuery.newParams();
			for (Iterator it = row.fieldIterator(); it.hasNext();) {
				DataField field = (DataField) it.next();
				names.append(names.length() > 0 ? ", " : "").append(field.getName());
				marks.append(marks.length() > 0 ? ", " : "").append(":d").append(field.getName());
				sets.append(sets.length() > 0 ? ", " : "").append(field.getName()).append(" = excluded.").append(field.getName());
				params.add(DbQuery.param("d" + field.getName(), field.getValue()));
			}
			DbQuery.execute(conn, "insert into Dok (" + names + ") values (" + marks + ") on conflict (DokId) do update set " + sets,
					params, "", false);
			return docId.intValue();
		} finally {
			if (closeConnection) conn.close();
		}
	}

	/** Drops the document's pending-acceptance texts (meaning 119) of its linked documents' lines. */
	public static void deleteForDocument(int docId, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		DbQuery.execute(conn, "delete from TekstPoz where DokId = :dDokId and Znaczenie = 119", params, "", closeConnection);
	}

	/** saveDocument; an empty title keeps the number the map holds. */
	public static int saveKeepingNumber(ParamMap values, String title, DbConnection conn, String userName, boolean closeConnection, AppLogger logger)
			throws ImportException {
		return saveDocument(values, title.isEmpty() && values.hasValue("NrDok") ? values.getString("NrDok") : title, conn, userName,
				closeConnection, logger);
	}

	/** The header row of the document (all columns of Dok), null when there is none. */
	public static DataRow findHeader(int docId, DbConnection conn, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		return DbQuery.queryOne(conn, "select * from Dok where DokId = :dDokId", params, null, closeConnection);
	}

	/** The next number within the day (KolejnyWDniu) of the documents dated that day. */
	public static Integer nextNumberInDay(DateTime day, DbConnection conn, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.param("dDay", day.startOfDay()));
		return DbQuery.queryOne(conn, "select coalesce(max(KolejnyWDniu), 0) + 1 as Nr from Dok where Data >= :dDay and Data < :dDay + interval '1 day'",
				params, null, closeConnection).getInteger("Nr");
	}

	/** Sets the document's number within the day. */
	public static void setNumberInDay(Integer docId, int number, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.integerParam("dDokId", docId));
		params.add(DbQuery.intParam("dNr", number));
		DbQuery.execute(conn, "update Dok set KolejnyWDniu = :dNr where DokId = :dDokId", params, "", closeConnection);
	}
}
