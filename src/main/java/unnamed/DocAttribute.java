package unnamed;

import java.util.ArrayList;

/** An extra text of a document line by its meaning (table TekstPoz: DokId, Kolejnosc, Znaczenie, Tekst). */
public class DocAttribute {

	private final String text;

	private DocAttribute(String text) {
		this.text = text;
	}

	/** The line's text of that meaning, null when there is none. */
	public static DocAttribute find(int docId, int order, int meaning, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dKolejnosc", order));
		params.add(DbQuery.intParam("dZnaczenie", meaning));
		DataRow row = DbQuery.selectRow(conn, "select Tekst from TekstPoz where DokId = :dDokId and Kolejnosc = :dKolejnosc and Znaczenie = :dZnaczenie",
				params, null, closeConnection);
		return row == null ? null : new DocAttribute(row.getString("Tekst"));
	}

	public String getText() {
		return text;
	}
}
