package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A link from one back-office document to another (table Zaleznosc: DokId and the linked
 * ZalDokId), e.g. from a VAT invoice to its WZ and to its packaging turnover document. A link
 * built while a document is imported gets the document's id when it is numbered.
 */
public class DocumentReference {

	private int docId = -1;
	private int linkedDocId;
	private int linkType = 1;
	private INumber quantity;

	public DocumentReference() {
	}

	public DocumentReference(int linkedDocId) {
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
				DocumentReference ref = new DocumentReference(rows.getRow().getInteger("ZalDokId"));
				ref.docId = docId;
				result.add(ref);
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

	public static ArrayList listByDocument(int docId, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		return loadForDocument(docId, con, isPoolConnection);
	}

	public int getLinkedDocId() {
		return linkedDocId;
	}

	public int getLinkedId() {
		return linkedDocId;
	}

	public int getDocumentId() {
		return linkedDocId;
	}

	public void setLinkedDocId(int linkedDocId) {
		this.linkedDocId = linkedDocId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	/** 1 a plain link, 2 a link to the document this one was made from. */
	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public void setQuantity(INumber quantity) {
		this.quantity = quantity;
	}

	/** Stores the link unless it is stored already. */
	public void link(DbConnection con) throws ImportException {
		if (DbQuery.queryFirst(con, "select DokId from Zaleznosc where DokId = :dDokId and ZalDokId = :dZalDokId", key(), (RowMapper) null,
				false) == null) {
			DbQuery.execute(con, "insert into Zaleznosc (DokId, ZalDokId) values (:dDokId, :dZalDokId)", key(), "", false);
		}
	}

	public void unlink(DbConnection con) throws ImportException {
		DbQuery.execute(con, "delete from Zaleznosc where DokId = :dDokId and ZalDokId = :dZalDokId", key(), "", false);
	}

	public void save(DbConnection con) throws ImportException {
		link(con);
	}

	public void delete(DbConnection con) throws ImportException {
		unlink(con);
	}

	private ArrayList key() {
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("dDokId", docId));
		p.add(DbQuery.intParam("dZalDokId", linkedDocId));
		return p;
	}
}
