/*
 * Reads loyalty discount rules from the Konfig rows of group RabatyLojalnosciowe named Zmiana0,
 * Zmiana1 and so on, and returns the rows found as a cursor; a DataException becomes an
 * ImportException.
 */
package unnamed;

import java.util.ArrayList;

/** Klasa odczytująca reguły rabatowe programu lojalnościowego
 * zapisane w bazie danych
 */
public class LoyaltyRulesReader {

	private static int ruleIndexes[] = new int[] { 5,6,7,8,9 };
	
	public static RecordCursor loadLoyaltyRules(DbConnection conn, boolean dispose) throws ImportException {

		try {
			ArrayList rules = new ArrayList();
			
			for (int i = 0; i < 1000; i++) {
			
				DataRow rec = DbQuery.queryOne(conn,
					"SELECT * FROM  Konfig " +
						"WHERE ParGrupa = 'RabatyLojalnosciowe' AND ParNazwa = :dParNazwa " +
					"ORDER BY ParGrupa, ParNazwa", DbQuery.singleParam("dParNazwa", "Zmiana" + Integer.toString(i)),
					new LoyaltyRowMapper(), false);
			
				if (rec == null) break;
				// The first missing name or row flagged Koniec ends the list, and that row is left
				// out, so 1000 is the most rules read.
				if (rec.getFlag("Koniec")) break;
			
				rules.add(rec);
			}
		
			return AppContext2.toCursor(rules);
		} 
		catch (DataException e) {
			throw new ImportException("Błąd podczas odczytywania reguł rabatowych systemu lojalnościowego", e);
		}		
		finally {
			if (dispose) conn.close();
		}
	}	
	
}
