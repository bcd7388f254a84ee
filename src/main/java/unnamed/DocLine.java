package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One line of a back-office document, a PozDok row keyed by DokId and Kolejnosc (the line's
 * position in the document). Callers read the same columns under Polish and English names.
 * Saving writes only the columns the line holds, so a line built from a partial row leaves the
 * others at their stored or default values.
 */
public class DocLine extends AbstractDbRecord {

	private static final String TABLE = "PozDok";
	private static final String[] KEYS = { "DokId", "Kolejnosc" };
	private static final String[] INT_COLUMNS = { "DokId", "Kolejnosc", "TowId", "Stawka", "TypPoz", "PoziomCen",
			"Podtyp", "ZrodloCeny", "ReceiptItemId", "ExternalId", "NrPozycji", "Metoda", "TypTowaru" };
	private static final String[] NUMBER_COLUMNS = { "Ilosc", "Rezerwacja", "CenaPoRab", "IloscPlus", "IloscMinus", "CenaPrzedRab",
			"CenaDomyslna", "Wartosc", "CenaDet", "CenaMag" };

	/** Takes the row's columns of this table that it has. */
	DocLine(IDataRow row) {
		values = new HashMap<String, Object>();
		for (String name : INT_COLUMNS) {
			if (row.containsKey(name)) copyInt(name, row);
		}
		for (String name : NUMBER_COLUMNS) {
			if (row.containsKey(name)) copyNumber(name, row);
		}
		if (row.containsKey("NrPartii")) copyString("NrPartii", row);
		markSaved();
	}

	private int intOf(String name) {
		Integer value = getInt(name);
		return value == null ? 0 : value.intValue();
	}

	// ----- document and position

	public int getDokId() {
		return intOf("DokId");
	}

	void setDokId(int docId) {
		set("DokId", Integer.valueOf(docId));
	}

	public int getDocumentId() {
		return intOf("DokId");
	}

	public int getKolejnosc() {
		return intOf("Kolejnosc");
	}

	public int getLineNumber() {
		return intOf("Kolejnosc");
	}

	public int getPositionId() {
		return intOf("Kolejnosc");
	}

	public int getOrdinal() {
		return intOf("Kolejnosc");
	}

	public int getOrder() {
		return intOf("Kolejnosc");
	}

	public int getIndex() {
		return intOf("Kolejnosc");
	}

	// ----- product and quantities

	public int getTowId() {
		return intOf("TowId");
	}

	public int getProductId() {
		return intOf("TowId");
	}

	/** Quantity of the line (Ilosc). */
	public INumber getIlosc() {
		return getNumber("Ilosc");
	}

	public INumber getQuantity() {
		return getNumber("Ilosc");
	}

	public void setQuantity(INumber value) {
		set("Ilosc", value);
	}

	/** On a return line the quantity is the quantity returned. */
	public void setReturnedQuantity(INumber value) {
		set("Ilosc", value);
	}

	/** Part of the quantity already covered by batch releases (Rezerwacja). */
	public INumber getRezerwacja() {
		return getNumber("Rezerwacja");
	}

	public INumber getReceived() {
		return getNumber("Rezerwacja");
	}

	// ----- price and rate

	/** Price after discount (CenaPoRab). */
	public INumber getQty() {
		return getNumber("CenaPoRab");
	}

	public INumber getPrice() {
		return getNumber("CenaPoRab");
	}

	public void setSellPrice(INumber value) {
		set("CenaPoRab", value);
	}

	/** VAT rate in percent (Stawka); -1 marks an exempt rate. */
	public int getStawka() {
		return intOf("Stawka");
	}

	public int getPriceRaw() {
		return intOf("Stawka");
	}

	public int getVatRate() {
		return intOf("Stawka");
	}

	/** Where the line's price came from (ZrodloCeny). */
	public void setPriceSource(int value) {
		set("ZrodloCeny", Integer.valueOf(value));
	}

	// ----- kinds

	/** Line type (TypPoz), e.g. 1 for a plain invoice line. */
	public int getItemType() {
		return intOf("TypPoz");
	}

	public void setDocLineType(int value) {
		set("TypPoz", Integer.valueOf(value));
	}

	/** Price level (PoziomCen); an invoice line made from a receipt line takes the receipt line's. */
	public int getTypeCode() {
		return intOf("PoziomCen");
	}

	public void setReceiptType(int value) {
		set("PoziomCen", Integer.valueOf(value));
	}

	/** Subtype (Podtyp) that pairs the line with lines and batches of the same kind. */
	public int getSubtype() {
		return intOf("Podtyp");
	}

	/** Batch number the line gives a new batch (NrPartii). */
	public String getNumberSource() {
		return getString("NrPartii");
	}

	// ----- outside keys

	/** Receipt item the line was made from; it keys the line for cost allocations too. */
	public Integer getReceiptItemId() {
		return getInt("ReceiptItemId");
	}

	public Integer getLineKey() {
		return getInt("ReceiptItemId");
	}

	/** Id of the line in the system the document was imported from. */
	public int getExternalId() {
		return intOf("ExternalId");
	}

	// ----- storage

	/**
	 * Inserts the line, or with updateIfExists updates the stored line of the same DokId and
	 * Kolejnosc when there is one.
	 */
	public void save(boolean updateIfExists, DbConnection con, boolean closeConnection) throws ImportException {
		try {
			boolean exists = updateIfExists && DbQuery.queryFirst(con, buildSelectSql(TABLE, KEYS),
					keyParams(getDokId(), getKolejnosc()), (RowMapper) null, false) != null;
			if (exists) {
				DbQuery.execute(con, buildUpdateSql(false, TABLE, KEYS, new String[0]), buildParams(true), "", false);
			} else {
				DbQuery.execute(con, buildInsertSql(TABLE, new String[0], KEYS), buildParams(false), "", false);
			}
			markSaved();
		} finally {
			if (closeConnection) con.close();
		}
	}

	private static ArrayList keyParams(int docId, int lineNo) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dKolejnosc", lineNo));
		return params;
	}

	/** The document's lines in Kolejnosc order. */
	public static ArrayList listByDoc(DbConnection con, int docId, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		RecordCursor cursor = DbQuery.query(con, "select * from PozDok where DokId = :dDokId order by Kolejnosc", params,
				(RowMapper) null, closeConnection);
		ArrayList result = new ArrayList();
		while (cursor.hasNext()) {
			result.add(new DocLine(cursor.next()));
		}
		cursor.close();
		return result;
	}

	public static ArrayList findLines(int docId, DbConnection con, boolean closeConnection) {
		return listByDoc(con, docId, closeConnection);
	}

	/** The document's lines by Kolejnosc. */
	public static HashMap loadByDocument(int docId, DbConnection con, boolean closeConnection) {
		HashMap result = new HashMap();
		for (Object line : listByDoc(con, docId, closeConnection)) {
			result.put(Integer.valueOf(((DocLine) line).getKolejnosc()), line);
		}
		return result;
	}

	/** The line, or null when the document has no line at that position. */
	public static DocLine find(DbConnection con, int docId, int lineNo, boolean closeConnection) throws ImportException {
		DataRow row = DbQuery.queryFirst(con, "select * from PozDok where DokId = :dDokId and Kolejnosc = :dKolejnosc",
				keyParams(docId, lineNo), (RowMapper) null, closeConnection);
		return row == null ? null : new DocLine(row);
	}

	public static void delete(DbConnection con, int docId, int lineNo, boolean closeConnection) throws ImportException {
		DbQuery.execute(con, "delete from PozDok where DokId = :dDokId and Kolejnosc = :dKolejnosc",
				keyParams(docId, lineNo), "", closeConnection);
	}

	public static void deleteByDocLine(DbConnection con, int docId, int lineNo, boolean closeConnection)
			throws ImportException {
		delete(con, docId, lineNo, closeConnection);
	}
}
