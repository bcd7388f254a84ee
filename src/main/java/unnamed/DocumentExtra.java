package unnamed;

import java.util.ArrayList;

/** Documents found through the links of a back-office document (table Zaleznosc). */
public class DocumentExtra {

	/** TypDok of a VAT invoice. */
	static final int INVOICE_TYPE = 33;

	private DocumentExtra() {
	}

	/** The VAT invoice that links to this document, null when none does. */
	public static Integer findInvoiceId(int docId, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		try {
			ArrayList p = DbQuery.newParams();
			p.add(DbQuery.param("dZalDokId", docId));
			p.add(DbQuery.param("dTypDok", INVOICE_TYPE));
			DataRow row = DbQuery.selectRow(con, "select Dok.DokId from Zaleznosc join Dok on Dok.DokId = Zaleznosc.DokId"
					+ " where Zaleznosc.ZalDokId = :dZalDokId and Dok.TypDok = :dTypDok order by Dok.DokId", p, null, false);
			return row == null ? null : row.getInteger("DokId");
		} catch (ImportException | DataException2 e) {
			throw new DocumentException3("Błąd odczytu faktury powiązanej z dokumentem DokId=" + docId, e);
		} finally {
			if (isPoolConnection) {
				con.release();
			}
		}
	}
}
