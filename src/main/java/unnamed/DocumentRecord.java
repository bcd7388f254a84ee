package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** One document header of the back-office database (table Dok), keyed by DokId. */
public class DocumentRecord extends AbstractDbRecord {

	private static final String[] KEY = { "DokId" };

	/** A new document; clear gives it its starting values. */
	public DocumentRecord() {
		fieldValues = new HashMap();
	}

	private DocumentRecord(DataRow row) {
		fieldValues = new HashMap();
		loadInteger("DokId", row);
		loadString("NrDok", row);
		loadInteger("TypDok", row);
		loadDateTime("Data", row);
		loadInteger("MagId", row);
		loadInteger("Status", row);
		loadNumber("Netto", row);
		loadNumber("Podatek", row);
		loadNumber("NettoDet", row);
		loadNumber("NettoMag", row);
		loadNumber("Razem", row);
		loadNumber("DoZaplaty", row);
		loadNumber("Zaplacono", row);
		loadNumber("PodatekDet", row);
		loadNumber("PodatekMag", row);
		loadNumber("Rabat", row);
		loadNumber("Narzut", row);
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

	/** Writes the changed columns; a document without an id is added under the next id. */
	public void save(boolean updateIfExists, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		try {
			if (getDocId() == null || getDocId() == 0) {
				setDocId(DocumentIdGenerator.nextId(getDate(), con, false));
				DbQuery.execute(con, buildInsertSql("Dok", new String[] { "Zmiana" }, KEY), buildParams(false), "", false);
			} else {
				DbQuery.execute(con, buildUpdateSql(updateIfExists, "Dok", KEY, new String[0]), buildParams(true), "", false);
			}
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

	public void setDocId(Integer docId) {
		setInteger("DokId", docId);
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

	// ----- a new document's header

	/** Starting values: no number, zero totals. */
	public void clear() {
		setString("NrDok", "");
		for (String column : new String[] { "Netto", "Podatek", "NettoDet", "PodatekDet", "NettoMag", "PodatekMag", "Razem", "Rabat", "Narzut" }) {
			setNumber(column, TNumbersFactory.ZERO);
		}
	}

	public void setNumber(String number) {
		setString("NrDok", number);
	}

	public void setDocType(int type) {
		setInteger("TypDok", type);
	}

	public int getStatus() {
		return getInteger("Status");
	}

	public void setStatus(int status) {
		setInteger("Status", status);
	}

	public int getWarehouseId() {
		return getInteger("MagId");
	}

	public void setWarehouseId(int warehouseId) {
		setInteger("MagId", warehouseId);
	}

	public void setContractorId(int contractorId) {
		setInteger("KontrId", contractorId);
	}

	public void setDocDate(DateTime date) {
		setDateTime("Data", date);
	}

	public void setSaleDate(DateTime date) {
		setDateTime("DataSprzedazy", date);
	}

	public void setPostDate(DateTime date) {
		setDateTime("DataOperacji", date);
	}

	public void setPaymentStatus(int status) {
		setInteger("StatusPlatnosci", status);
	}

	public void setPrintStatus(int status) {
		setInteger("StatusWydruku", status);
	}

	public void setSource(int source) {
		setInteger("Zrodlo", source);
	}

	/** The document this one was made from. */
	public void setSourceDocId(int docId) {
		setInteger("DokZrodlowyId", docId);
	}

	public void setPrintFlag(int flag) {
		setInteger("Drukuj", flag);
	}

	public void setTaxMode(int mode) {
		setInteger("TrybPodatku", mode);
	}

	public void setNumberSeries(int series) {
		setInteger("Seria", series);
	}

	/** Stock net and tax (NettoMag, PodatekMag). */
	public void setNetTotal(INumber value) {
		setNumber("NettoMag", value);
	}

	public void setVatTotal(INumber value) {
		setNumber("PodatekMag", value);
	}

	public INumber getDiscountTotal() {
		return getNumber("Rabat");
	}

	public void setDiscountTotal(INumber value) {
		setNumber("Rabat", value);
	}

	public INumber getSurchargeTotal() {
		return getNumber("Narzut");
	}

	public void setSurchargeTotal(INumber value) {
		setNumber("Narzut", value);
	}

	/** Net and tax at the old prices (Netto, Podatek), at the new prices (NettoDet, PodatekDet). */
	public void setNetAmount(INumber value) {
		setNumber("Netto", value);
	}

	public void setVatAmount(INumber value) {
		setNumber("Podatek", value);
	}

	public void setGrossAmount(INumber value) {
		setNumber("NettoDet", value);
	}

	public void setDiscountAmount(INumber value) {
		setNumber("PodatekDet", value);
	}

	public void setFinalTotal(INumber value) {
		setNumber("Razem", value);
	}

	/** Razem again as Netto plus Podatek. */
	public void recalculate() {
		setTotal(getNetValue().add(getNumber("Podatek")));
	}
}
