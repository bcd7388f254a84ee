package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An extra text of a document line (table TekstPoz), keyed by DokId, Kolejnosc (the line's order)
 * and Znaczenie (what the text means).
 */
public class LineAdjustment extends AbstractDbRecord {

	private static final String[] KEY = { "DokId", "Kolejnosc", "Znaczenie" };

	public LineAdjustment(DataRow row) {
		fieldValues = new HashMap();
		loadInteger("DokId", row);
		loadInteger("Kolejnosc", row);
		loadInteger("Znaczenie", row);
		loadString("Tekst", row);
		markSaved();
	}

	public ParamMap getValues(boolean withKey) {
		ParamMap values = new ParamMap();
		for (String name : KEY) {
			values.put(name, getInteger(name));
		}
		values.put("Tekst", getString("Tekst"));
		return values;
	}

	/** The line texts of a document. */
	public static ArrayList loadForDocument(int docId, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		ArrayList result = new ArrayList();
		for (Object row : DocumentItem3.loadRows("TekstPoz", "Kolejnosc, Znaczenie", docId, con, isPoolConnection)) {
			result.add(new LineAdjustment((DataRow) row));
		}
		return result;
	}

	public static void deleteForItem(DbConnection con, int docId, int order, boolean isPoolConnection) throws DocumentException3 {
		DocumentItem3.deleteForItem("TekstPoz", con, docId, order, isPoolConnection);
	}

	/** Inserts the text, or with updateIfExists rewrites the one with the same key. */
	public void save(boolean updateIfExists, DbConnection con, boolean isPoolConnection) throws DocumentException3 {
		try {
			boolean exists = updateIfExists && DbQuery.selectRow(con, buildSelectSql("TekstPoz", KEY), buildParams(true), null, false) != null;
			DbQuery.execute(con, exists ? buildUpdateSql(false, "TekstPoz", KEY, new String[0]) : buildInsertSql("TekstPoz", new String[0], KEY),
					buildParams(exists), "", false);
			markSaved();
		} catch (ImportException | DataException2 e) {
			throw new DocumentException3("Błąd zapisu TekstPoz dla DokId=" + getDocId(), e);
		} finally {
			if (isPoolConnection) {
				con.release();
			}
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

	public void setOrder(int order) {
		setInteger("Kolejnosc", order);
	}

	public int getMeaning() {
		return getInteger("Znaczenie");
	}
}
