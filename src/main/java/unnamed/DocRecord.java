package unnamed;

import java.util.ArrayList;

/**
 * A text of a back-office document by meaning (table TekstDok: DokId, Znaczenie, Tekst), e.g. 28
 * the number of a related document, 105 a linked document's id, 119 whether it is accepted, 186
 * its creation time. One text per document and meaning.
 */
public class DocRecord {

	private int docId = -1;
	private int type;
	private String value = "";

	public int getDocId() {
		return docId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public void setNumber(int docId) {
		this.docId = docId;
	}

	public void setRecordId(int docId) {
		this.docId = docId;
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return type;
	}

	public int getRecordType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCode(int type) {
		this.type = type;
	}

	public void setKind(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value == null ? "" : String.valueOf(value);
	}

	public void setText(String value) {
		setValue(value);
	}

	/** Writes the text, replacing the document's text of the same meaning. */
	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		try {
			deleteByKey(conn, docId, type, false);
			ArrayList params = key(docId, type);
			params.add(DbQuery.param("dTekst", value));
			DbQuery.execute(conn, "insert into TekstDok (DokId, Znaczenie, Tekst) values (:dDokId, :dZnaczenie, :dTekst)", params, "", false);
		} finally {
			if (closeConnection) conn.close();
		}
	}

	public void save(DbConnection conn) throws ImportException {
		save(true, conn, false);
	}

	public void delete(DbConnection conn) throws ImportException {
		deleteByKey(conn, docId, type, false);
	}

	public static void deleteByKey(DbConnection conn, int docId, int type, boolean closeConnection) throws ImportException {
		DbQuery.execute(conn, "delete from TekstDok where DokId = :dDokId and Znaczenie = :dZnaczenie", key(docId, type), "", closeConnection);
	}

	private static ArrayList key(int docId, int type) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dZnaczenie", type));
		return params;
	}
}
