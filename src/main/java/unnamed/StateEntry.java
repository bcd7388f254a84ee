package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One state entry of the till (table StanKasy): the document it belongs to (getDocId), its code (getCode) and
 * its value as text (getValue). The entries of one document are read as a list or as a map by code.
 */
public class StateEntry {

	private Integer docId;
	private String code;
	private String value = "";

	public StateEntry() {
	}

	public StateEntry(String code, String value) {
		this.code = code;
		this.value = value;
	}

	public StateEntry(int docId, String code, String value) {
		this(code, value);
		this.docId = Integer.valueOf(docId);
	}

	public Integer getDocId() {
		return docId;
	}

	public void setDocId(Integer docId) {
		this.docId = docId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** Writes the entry; an entry of the same code is replaced when updateIfExists, else kept. */
	public void save(boolean updateIfExists, DbConnection con, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.integerParam("dDokId", docId));
		params.add(DbQuery.stringParam("dKod", code));
		params.add(DbQuery.stringParam("dWartosc", value));
		DbQuery.execute(con, "insert into StanKasy (DokId, Grupa, Kod, Wartosc) values (:dDokId, '', :dKod, :dWartosc) on conflict (DokId, Grupa, Kod) do "
				+ (updateIfExists ? "update set Wartosc = excluded.Wartosc" : "nothing"), params, "", closeConnection);
	}

	/** The entries of the document, in the order of their codes. */
	public static ArrayList loadList(DbConnection con, int docId, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		RecordCursor cursor = DbQuery.query(con, "select Kod, Wartosc from StanKasy where DokId = :dDokId and Grupa = '' order by Kod", params, null,
				closeConnection);
		ArrayList list = new ArrayList();
		while (cursor.hasNext()) {
			DataRow row = cursor.next();
			list.add(new StateEntry(docId, row.getString("Kod"), row.getString("Wartosc")));
		}
		cursor.close();
		return list;
	}

	/** The entries of the document by their codes. */
	public static HashMap loadMap(DbConnection con, int docId, boolean closeConnection) {
		HashMap map = new HashMap();
		for (Object entry : loadList(con, docId, closeConnection)) {
			map.put(((StateEntry) entry).code, entry);
		}
		return map;
	}
}
