package unnamed;

import java.util.ArrayList;

/**
 * A link from one back-office document to another (table Zaleznosc: DokId and the linked
 * ZalDokId), e.g. from a VAT invoice to its WZ and to its packaging turnover document.
 */
public class DocumentReference {

	private final int linkedDocId;

	private DocumentReference(int linkedDocId) {
		this.linkedDocId = linkedDocId;
	}

	/** The links of a document, none as an empty list. */
	public static ArrayList loadForDocument(int docId, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		ArrayList result = new ArrayList();
		try {
			ArrayList p = DbQuery.newParams();
			p.add(DbQuery.param("dDokId", docId));
			ReceiptResult2 rows = DbQuery.selectRows(con, "select ZalDokId from Zaleznosc where DokId = :dDokId order by ZalDokId", p, null,
					false);
			while (rows.next()) {
				result.add(new DocumentReference(rows.getRow().getInteger("ZalDokId")));
			}
			rows.close();
		} catch (DataException2 e) {
			throw new DocumentException3("Błąd odczytu powiązań dokumentu DokId=" + docId, e);
		} finally {
			if (isPoolConnection) {
				con.release();
			}
		}
		return result;
	}

	public int getLinkedDocId() {
		return linkedDocId;
	}
}
