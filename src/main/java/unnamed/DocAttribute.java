package unnamed;

import java.util.ArrayList;

/**
 * An extra text of a document line by its meaning (table TekstPoz: DokId, Kolejnosc, Znaczenie,
 * Tekst), e.g. 11 the receipt a line was sold on, 18 and 63 a line's old and new prices.
 */
public class DocAttribute {

	private int docId = -1;
	private int itemIndex;
	private int type;
	private String text;

	public DocAttribute() {
	}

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

	public static DocAttribute findAttribute(int docId, int order, int meaning, DbConnection conn, boolean closeConnection)
			throws ImportException {
		return find(docId, order, meaning, conn, closeConnection);
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return text;
	}

	public void setValue(String text) {
		this.text = text;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public void setIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setKind(int type) {
		this.type = type;
	}

	/** Writes the text, replacing the line's text of the same meaning. */
	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dKolejnosc", itemIndex));
		params.add(DbQuery.intParam("dZnaczenie", type));
		params.add(DbQuery.param("dTekst", text));
		DbQuery.execute(conn, "insert into TekstPoz (DokId, Kolejnosc, Znaczenie, Tekst) values (:dDokId, :dKolejnosc, :dZnaczenie, :dTekst)"
				+ " on conflict (DokId, Kolejnosc, Znaczenie) do update set Tekst = excluded.Tekst", params, "", closeConnection);
	}
}
