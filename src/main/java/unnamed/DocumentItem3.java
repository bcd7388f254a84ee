package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One line of a back-office document (table PozDok), keyed by DokId and Kolejnosc (its order);
 * NrPozycji is the line number shown.
 */
public class DocumentItem3 extends AbstractDbRecord {

	private static final String[] KEY = { "DokId", "Kolejnosc" };
	private static final String[] NUMBERS = { "Ilosc", "IloscPocz", "Rezerwacja", "CenaDet", "CenaPoRab", "CenaMag", "Wartosc",
			"Rabat" };
	private static final String[] INTEGERS = { "DokId", "Kolejnosc", "NrPozycji", "TowId", "MagId", "Stawka", "TypPoz", "PoziomCen",
			"Podtyp", "ZrodloCeny", "ReceiptItemId", "ExternalId" };

	/** A new line: only the columns set afterwards are written. */
	public DocumentItem3() {
		fieldValues = new HashMap();
	}

	/** A line with the values of another line's getValues. */
	public DocumentItem3(DataRow row) {
		fieldValues = new HashMap();
		for (String name : INTEGERS) {
			loadInteger(name, row);
		}
		for (String name : NUMBERS) {
			loadNumber(name, row);
		}
		loadString("NrPartii", row);
		markSaved();
	}

	/** The column values; for a new line, the order is left out when withKey is false. */
	public ParamMap getValues(boolean withKey) {
		ParamMap values = new ParamMap();
		for (String name : INTEGERS) {
			values.put(name, getInteger(name));
		}
		for (String name : NUMBERS) {
			values.put(name, getNumber(name) == null ? null : getNumber(name).asBigDecimal());
		}
		values.put("NrPartii", getString("NrPartii"));
		if (!withKey) {
			values.put("Kolejnosc", null);
		}
		return values;
	}

	/** The lines of a document in their order. */
	public static ArrayList loadForDocument(int docId, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		ArrayList result = new ArrayList();
		for (Object row : loadRows("PozDok", "Kolejnosc", docId, con, isPoolConnection)) {
			result.add(new DocumentItem3((DataRow) row));
		}
		return result;
	}

	/** The rows of one document in a table keyed by DokId, in the given order. */
	static ArrayList loadRows(String table, String orderBy, int docId, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		ArrayList result = new ArrayList();
		try {
			ArrayList p = DbQuery.newParams();
			p.add(DbQuery.param("dDokId", docId));
			ReceiptResult2 rows = DbQuery.selectRows(con, "select * from " + table + " where DokId = :dDokId order by " + orderBy, p, null, false);
			while (rows.next()) {
				result.add(rows.getRow());
			}
			rows.close();
		} catch (DataException2 e) {
			throw new DocumentException3("Błąd odczytu " + table + " dla DokId=" + docId, e);
		} finally {
			if (isPoolConnection) {
				con.release();
			}
		}
		return result;
	}

	public static void delete(DbConnection con, int docId, int order, boolean isPoolConnection) throws DocumentException3 {
		deleteForItem("PozDok", con, docId, order, isPoolConnection);
	}

	/** Deletes the rows of one document line from a table keyed by DokId and Kolejnosc. */
	static void deleteForItem(String table, DbConnection con, int docId, int order, boolean isPoolConnection) throws DocumentException3 {
		try {
			ArrayList p = DbQuery.newParams();
			p.add(DbQuery.param("dDokId", docId));
			p.add(DbQuery.param("dKolejnosc", order));
			DbQuery.execute(con, "delete from " + table + " where DokId = :dDokId and Kolejnosc = :dKolejnosc", p, "", false);
		} catch (ImportException | DataException2 e) {
			throw new DocumentException3("Błąd usuwania z " + table + " dla DokId=" + docId + ", Kolejnosc=" + order, e);
		} finally {
			if (isPoolConnection) {
				con.release();
			}
		}
	}

	/** Writes the changed columns of this line; a line not yet in PozDok is added. */
	public void save(boolean updateIfExists, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		try {
			if (DbQuery.execute(con, buildUpdateSql(updateIfExists, "PozDok", KEY, new String[0]), buildParams(true), "", false) == 0) {
				DbQuery.execute(con, buildInsertSql("PozDok", new String[0], KEY), buildParams(false), "", false);
			}
			markSaved();
		} catch (ImportException | DataException2 e) {
			throw new DocumentException3("Błąd zapisu pozycji DokId=" + getDocId() + ", Kolejnosc=" + getOrder(), e);
		} finally {
			if (isPoolConnection) {
				con.release();
			}
		}
	}

	/** Adds this line to its document as the next order after the document's last. */
	public void insert(DbConnection con, Logger logger) throws DocumentException3 {
		try {
			ArrayList p = DbQuery.newParams();
			p.add(DbQuery.param("dDokId", getDocId()));
			DataRow last = DbQuery.selectRow(con, "select coalesce(max(Kolejnosc), 0) + 1 as Nastepna from PozDok where DokId = :dDokId", p,
					null, false);
			setInteger("Kolejnosc", last.getInteger("Nastepna"));
			DbQuery.execute(con, buildInsertSql("PozDok", new String[0], KEY), buildParams(false), "", false);
			markSaved();
			logger.log(Level.FINE, "Dodano pozycję DokId=" + getDocId() + ", Kolejnosc=" + getOrder());
		} catch (ImportException | DataException2 e) {
			throw new DocumentException3("Błąd dodania pozycji do dokumentu DokId=" + getDocId(), e);
		}
	}

	public int getDocId() {
		return getInteger("DokId");
	}

	public void setDocId(int docId) {
		setInteger("DokId", docId);
	}

	public int getOrder() {
		return getInteger("Kolejnosc");
	}

	public void setPosition(int order) {
		setInteger("Kolejnosc", order);
	}

	public int getItemNumber() {
		Integer number = getInteger("NrPozycji");
		return number == null ? 0 : number;
	}

	public void setItemNumber(int number) {
		setInteger("NrPozycji", number);
	}

	public int getProductId() {
		return getInteger("TowId");
	}

	public void setItemId(int itemId) {
		setInteger("TowId", itemId);
	}

	public Integer getWarehouseId() {
		return getInteger("MagId");
	}

	public void setWarehouseId(Integer id) {
		setInteger("MagId", id);
	}

	public Integer getVatRate() {
		return getInteger("Stawka");
	}

	public void setVatRate(Integer rate) {
		setInteger("Stawka", rate);
	}

	public INumber getQuantity() {
		return getNumber("Ilosc");
	}

	public void setQuantity(INumber quantity) {
		setNumber("Ilosc", quantity);
	}

	public INumber getInitialQuantity() {
		return getNumber("IloscPocz");
	}

	public void setInitialQuantity(INumber quantity) {
		setNumber("IloscPocz", quantity);
	}

	public void setDiscountValue(INumber value) {
		setNumber("Rabat", value);
	}

	public INumber getNetValue() {
		return getNumber("Wartosc");
	}

	public void setNetValue(INumber value) {
		setNumber("Wartosc", value);
	}

	public INumber getPurchasePrice() {
		return getNumber("CenaMag");
	}

	// ----- columns of price-change lines: the price record (CenaMag), the new retail price (CenaDet),
	// the price after discount (CenaPoRab), the rounded record price, markup, status, flag, amount
	// and unit type

	public void setUnitPriceEw(INumber price) {
		setNumber("CenaMag", price);
	}

	public void setUnitPrice(INumber price) {
		setNumber("CenaDet", price);
	}

	public void setBaseValue(INumber price) {
		setNumber("CenaPoRab", price);
	}

	public void setUnitPriceRounded(INumber price) {
		setNumber("CenaEw", price);
	}

	public void setMarkup(INumber markup) {
		setNumber("Narzut", markup);
	}

	public void setStatus(int status) {
		setInteger("Status", status);
	}

	public void setFlag(int flag) {
		setInteger("Flaga", flag);
	}

	public void setValueAmount(INumber amount) {
		setNumber("Kwota", amount);
	}

	public void setUnitType(int unitType) {
		setInteger("TypJm", unitType);
	}
}
