package unnamed;

import java.util.ArrayList;

/** One entry of a back-office document's history (table DokAkcja: DokId, Typ, Tekst, Data). */
public class DocumentAction {

	private int docId;
	private int type;
	private String text;

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Adds the entry, dated now. */
	public void save(DbConnection conn) throws DocumentException3 {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dTyp", type));
		params.add(DbQuery.stringParam("dTekst", text));
		try {
			DbQuery.execute(conn, "insert into DokAkcja (DokId, Typ, Tekst, Data) values (:dDokId, :dTyp, :dTekst, CURRENT_TIMESTAMP)", params,
					"", false);
		} catch (ImportException e) {
			throw new DocumentException3("Błąd zapisu akcji dokumentu DokId=" + docId, e);
		}
	}
}
