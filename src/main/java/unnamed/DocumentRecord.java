package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;

/** One document header of the back-office database (table Dok), keyed by DokId. */
public class DocumentRecord extends AbstractDbRecord {

	private static final String[] KEY = { "DokId" };

	private DocumentRecord(DataRow row) {
		fieldValues = new HashMap();
		loadInteger("DokId", row);
		loadString("NrDok", row);
		loadInteger("TypDok", row);
		loadDateTime("Data", row);
		loadNumber("Netto", row);
		loadNumber("NettoDet", row);
		loadNumber("NettoMag", row);
		loadNumber("Razem", row);
		loadNumber("DoZaplaty", row);
		loadNumber("Zaplacono", row);
		markSaved();
	}

	/** The document with this id, null when there is none. */
	public static DocumentRecord load(int docId, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		try {
			ArrayList p = DbQuery.newParams();
			p.add(DbQuery.param("dDokId", docId));
			DataRow row = DbQuery.selectRow(con, "select * from Dok where DokId = :dDokId", p, null, false);
			return row == null ? null : new DocumentRecord(row);
		} catch (ImportException | DataException2 e) {
			throw new DocumentException3("Błąd odczytu dokumentu DokId=" + docId, e);
		} finally {
			if (isPoolConnection) {
				con.release();
			}
		}
	}

	public static DocumentRecord read(int docId, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		return load(docId, con, isPoolConnection);
	}

	/** Writes the changed columns. */
	public void save(boolean updateIfExists, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		try {
			DbQuery.execute(con, buildUpdateSql(updateIfExists, "Dok", KEY, new String[0]), buildParams(true), "", false);
			markSaved();
		} catch (ImportException | DataException2 e) {
			throw new DocumentException3("Błąd zapisu dokumentu DokId=" + getDocId(), e);
		} finally {
			if (isPoolConnection) {
				con.release();
			}
		}
	}

	public Integer getDocId() {
		return getInteger("DokId");
	}

	public String getDocNumber() {
		return getString("NrDok");
	}

	public int getDocType() {
		return getInteger("TypDok");
	}

	public DateTime getDate() {
		return getDateTime("Data");
	}

	public INumber getNetValue() {
		return getNumber("Netto");
	}

	public void setNetValue(INumber value) {
		setNumber("Netto", value);
	}

	public INumber getNetRetailValue() {
		return getNumber("NettoDet");
	}

	public void setNetRetailValue(INumber value) {
		setNumber("NettoDet", value);
	}

	public INumber getNetStockValue() {
		return getNumber("NettoMag");
	}

	public void setNetStockValue(INumber value) {
		setNumber("NettoMag", value);
	}

	public INumber getTotal() {
		return getNumber("Razem");
	}

	public void setTotal(INumber value) {
		setNumber("Razem", value);
	}

	public INumber getAmountDue() {
		return getNumber("DoZaplaty");
	}

	public void setAmountDue(INumber value) {
		setNumber("DoZaplaty", value);
	}

	public INumber getAmountPaid() {
		return getNumber("Zaplacono");
	}

	public void setAmountPaid(INumber value) {
		setNumber("Zaplacono", value);
	}

	@Override
	public String toString() {
		return String.valueOf(getDocId());
	}
}
