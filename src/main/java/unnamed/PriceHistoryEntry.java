package unnamed;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * One note of goods' price history (table Notatki): the product, the note column (PriceKind), the
 * position in that column and the text. save replaces the note at the same product, column and
 * position.
 */
public class PriceHistoryEntry {

	private int productId;
	private int columnId;
	private int position;
	private String value;

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setValue(String text) {
		value = text;
	}

	/** The time, kept as text "yyyy-mm-dd hh:mm:ss.fff". */
	public void setValue(Timestamp time) {
		value = time == null ? null : time.toString();
	}

	/**
	 * Writes the note. With updateIfExists an existing note at the same place is overwritten;
	 * otherwise a second note there fails on the key.
	 */
	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParamList();
		params.add(DbQuery.intParam("dTowId", productId));
		params.add(DbQuery.intParam("dKolejnosc", columnId));
		params.add(DbQuery.intParam("dPozycja", position));
		params.add(DbQuery.stringParam("dTekst", value));
		if (updateIfExists && DbQuery.execute(conn, "update Notatki set Tekst = :dTekst where TowId = :dTowId"
				+ " and Kolejnosc = :dKolejnosc and Pozycja = :dPozycja", params, "", false) > 0) {
			if (closeConnection) {
				conn.close();
			}
			return;
		}
		DbQuery.execute(conn, "insert into Notatki (TowId, Kolejnosc, Pozycja, Tekst)"
				+ " values (:dTowId, :dKolejnosc, :dPozycja, :dTekst)", params, "", closeConnection);
	}

	public String getValue() {
		return value;
	}

	/** The product's first note in the column, or null. */
	public static PriceHistoryEntry find(DbConnection conn, int productId, int columnId, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParamList();
		params.add(DbQuery.intParam("dTowId", productId));
		params.add(DbQuery.intParam("dKolejnosc", columnId));
		DataRow row = DbQuery.selectRow(conn, "select Pozycja, Tekst from Notatki where TowId = :dTowId and Kolejnosc = :dKolejnosc"
				+ " order by Pozycja", params, null, closeConnection);
		if (row == null) return null;
		PriceHistoryEntry entry = new PriceHistoryEntry();
		entry.productId = productId;
		entry.columnId = columnId;
		entry.position = row.getInteger("Pozycja").intValue();
		entry.value = row.getString("Tekst");
		return entry;
	}
}
