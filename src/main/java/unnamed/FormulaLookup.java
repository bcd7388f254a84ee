package unnamed;

import java.util.HashMap;
import java.util.logging.Level;

/** The meanings (Znaczenie) of document texts by their definition code (table TekstDef). */
public class FormulaLookup {

	private FormulaLookup() {
	}

	/** Code to meaning, for every definition. */
	public static HashMap loadTable(DbConnection conn, boolean closeConnection) {
		HashMap result = new HashMap();
		RecordCursor cursor = DbQuery.query(conn, "select Kod, Znaczenie from TekstDef", DbQuery.newParams(), (RowMapper) null,
				closeConnection);
		while (cursor.hasNext()) {
			DataRow row = cursor.next();
			result.put(row.getString("Kod"), row.getInteger("Znaczenie"));
		}
		cursor.close();
		return result;
	}

	/** The meaning defined for the code, or null when none is. */
	public static Integer find(DbConnection conn, AppLogger logger, String code, HashMap definitions) {
		Integer meaning = (Integer) definitions.get(code);
		if (meaning == null) logger.log(Level.INFO, "Brak definicji tekstu " + code);
		return meaning;
	}
}
