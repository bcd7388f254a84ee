package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Header of a back-office document as documents are imported and posted: a Dok row keyed by
 * DokId with its type, number, warehouse, status, option, price level, totals and payment.
 * Columns the header was not given are left as they are stored.
 */
public class Document2 extends AbstractDbRecord {

	private static final String[] KEYS = { "DokId" };

	public Document2() {
		values = new HashMap<String, Object>();
	}

	Document2(IDataRow row) {
		values = new HashMap<String, Object>();
		for (String name : new String[] { "DokId", "TypDok", "Aktywny", "MagId", "Status", "Opcja1", "PoziomCen", "NrKolejny",
				"FormaPlatnosci", "Flaga", "Faktura", "TrybTworzenia", "Wartosc1", "JmId", "CenyZakupuBrutto", "Stan", "KontrId" }) {
			if (row.containsKey(name)) copyInt(name, row);
		}
		for (String name : new String[] { "Netto", "Podatek", "Razem", "DoZaplaty", "Zaplacono", "Gotowka", "Reszta" }) {
			if (row.containsKey(name)) copyNumber(name, row);
		}
		if (row.containsKey("NrDok")) copyString("NrDok", row);
		if (row.containsKey("Data")) copyDate("Data", row);
		markSaved();
	}

	/** The document, or null when there is none. */
	public static Document2 findById(int docId, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		DataRow row = DbQuery.queryFirst(conn, "select * from Dok where DokId = :dDokId", params, (RowMapper) null, closeConnection);
		return row == null ? null : new Document2(row);
	}

	public static Document2 loadById(int docId, DbConnection conn, boolean closeConnection) throws ImportException {
		return findById(docId, conn, closeConnection);
	}

	/**
	 * Saves the header. A header without an id is inserted under the next free DokId, which it
	 * then holds; with update, a stored header is updated.
	 */
	public void store(boolean update, DbConnection conn, boolean closeConnection, AppLogger logger) throws ImportException {
		try {
			if (getId() == null) {
				DataRow next = DbQuery.queryFirst(conn, "select coalesce(max(DokId), 0) + 1 as DokId from Dok", DbQuery.newParams(),
						(RowMapper) null, false);
				set("DokId", next.getInteger("DokId"));
				DbQuery.execute(conn, buildInsertSql("Dok", new String[0], KEYS), buildParams(false), "", false);
			} else if (update) {
				DbQuery.execute(conn, buildUpdateSql(false, "Dok", KEYS, new String[0]), buildParams(true), "", false);
			}
			markSaved();
		} finally {
			if (closeConnection) conn.close();
		}
	}

	public void store(DbConnection conn, boolean closeConnection, AppLogger logger) throws ImportException {
		store(true, conn, closeConnection, logger);
	}

	private int intOf(String name) {
		Integer value = getInt(name);
		return value == null ? 0 : value.intValue();
	}

	private INumber numberOf(String name) {
		INumber value = getNumber(name);
		return value == null ? TNumbersFactory.ZERO : value;
	}

	public Integer getId() {
		return getInt("DokId");
	}

	public int getDocId() {
		return intOf("DokId");
	}

	public int getType() {
		return intOf("TypDok");
	}

	public int getTypeCode() {
		return intOf("TypDok");
	}

	public void setType(int type) {
		set("TypDok", Integer.valueOf(type));
	}

	public int getActiveFlag() {
		return intOf("Aktywny");
	}

	public int getActive() {
		return intOf("Aktywny");
	}

	public void setActive(int active) {
		set("Aktywny", Integer.valueOf(active));
	}

	/** Number of the document within its type (NrKolejny). */
	public int getNumber() {
		return intOf("NrKolejny");
	}

	/** The document's number as shown (NrDok). */
	public String getNumberPrefix() {
		return getString("NrDok") == null ? "" : getString("NrDok");
	}

	public void setNumberPrefix(String number) {
		set("NrDok", number);
	}

	public DateTime getIssueDate() {
		return getDate("Data");
	}

	public DateTime getDate() {
		return getDate("Data");
	}

	public void setDate(DateTime date) {
		set("Data", date);
	}

	public int getContractorId() {
		return intOf("KontrId");
	}

	public int getWarehouse() {
		return intOf("MagId");
	}

	public void setWarehouse(int warehouseId) {
		set("MagId", Integer.valueOf(warehouseId));
	}

	public int getStatus() {
		return intOf("Status");
	}

	public void setStatus(int status) {
		set("Status", Integer.valueOf(status));
	}

	public int getState() {
		return intOf("Stan");
	}

	public void setState(int state) {
		set("Stan", Integer.valueOf(state));
	}

	public int getOptionCode() {
		return intOf("Opcja1");
	}

	public void setOption(int option) {
		set("Opcja1", Integer.valueOf(option));
	}

	public int getPriceLevel() {
		return intOf("PoziomCen");
	}

	public void setPriceLevel(int priceLevel) {
		set("PoziomCen", Integer.valueOf(priceLevel));
	}

	/** Whether purchase prices are gross (CenyZakupuBrutto 1). */
	public int getPriceMode() {
		return intOf("CenyZakupuBrutto");
	}

	public int getUnitId() {
		return intOf("JmId");
	}

	public void setFlag(int flag) {
		set("Flaga", Integer.valueOf(flag));
	}

	public void setInvoiceFlag(int flag) {
		set("Faktura", Integer.valueOf(flag));
	}

	public void setCreationMode(int mode) {
		set("TrybTworzenia", Integer.valueOf(mode));
	}

	public void setSecondaryValue(int value) {
		set("Wartosc1", Integer.valueOf(value));
	}

	public void setPaymentType(int paymentType) {
		set("FormaPlatnosci", Integer.valueOf(paymentType));
	}

	/** The price of a new batch booked for the document: none is kept on the header. */
	public INumber getPrice() {
		return TNumbersFactory.ZERO;
	}

	public INumber getNetTotal() {
		return numberOf("Netto");
	}

	public void setNetTotal(INumber value) {
		set("Netto", value);
	}

	public INumber getVatTotal() {
		return numberOf("Podatek");
	}

	public void setVatTotal(INumber value) {
		set("Podatek", value);
	}

	public INumber getTotalValue() {
		return numberOf("Razem");
	}

	public void setGrossTotal(INumber value) {
		set("Razem", value);
	}

	public void setTotal(INumber value) {
		set("Razem", value);
	}

	public void setTotalToPay(INumber value) {
		set("DoZaplaty", value);
	}

	public void setPaidAmount(INumber value) {
		set("Zaplacono", value);
	}

	public INumber getCashAmount() {
		return numberOf("Gotowka");
	}

	public INumber getChangeAmount() {
		return numberOf("Reszta");
	}
}
