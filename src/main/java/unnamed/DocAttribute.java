package unnamed;

import java.util.ArrayList;

/**
 * A text of a document line by meaning (table TekstPoz: DokId, Kolejnosc, Znaczenie, Tekst), e.g.
 * 11 the receipt a line was sold on, 18 and 63 a line's old and new prices.
 */
public class DocAttribute {

	private int docId = -1;
	private int itemIndex;
	private int type;
	private String value;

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** Writes the text, replacing the line's text of the same meaning. */
	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = key(docId, itemIndex, type);
		params.add(DbQuery.param("dTekst", value));
		DbQuery.execute(conn, "insert into TekstPoz (DokId, Kolejnosc, Znaczenie, Tekst) values (:dDokId, :dKolejnosc, :dZnaczenie, :dTekst)"
				+ " on conflict (DokId, Kolejnosc, Znaczenie) do update set Tekst = excluded.Tekst", params, "", closeConnection);
	}

	/** The line's text of that meaning, or null. */
	public static DocAttribute find(int docId, int itemIndex, int type, DbConnection conn, boolean closeConnection) throws ImportException {
		DataRow row = DbQuery.queryFirst(conn, "select Tekst from TekstPoz where DokId = :dDokId and Kolejnosc = :dKolejnosc and Znaczenie = :dZnaczenie",
				key(docId, itemIndex, type), (RowMapper) null, closeConnection);
		if (row == null) return null;
		DocAttribute attr = new DocAttribute();
		attr.docId = docId;
		attr.itemIndex = itemIndex;
		attr.type = type;
		attr.value = row.getString("Tekst");
		return attr;
	}

	public static DocAttribute findAttribute(int docId, int itemIndex, int type, DbConnection conn, boolean closeConnection)
			throws ImportException {
		return find(docId, itemIndex, type, conn, closeConnection);
	}

	private static ArrayList key(int docId, int itemIndex, int type) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dKolejnosc", itemIndex));
		params.add(DbQuery.intParam("dZnaczenie", type));
		return params;
	}
}
