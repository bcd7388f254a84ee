package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The retail prices an item returns to after a promotion in every shop, kept as text separated by
 * ';' in its note of column PriceKind.kolnotStareCeny (table Notatki); slot 0 is the retail price.
 */
public class CommonPrice {

	/** The prices, at least one slot; an empty slot is null. */
	public static INumber[] load(int itemId, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dTowId", itemId));
		params.add(DbQuery.intParam("dKolejnosc", PriceKind.kolnotStareCeny.getId()));
		DataRow row = DbQuery.selectRow(conn, "select Tekst from Notatki where TowId = :dTowId and Kolejnosc = :dKolejnosc and Pozycja = 0",
				params, null, closeConnection);
		return parse(row == null ? null : row.getString("Tekst"));
	}

	public static void save(int itemId, INumber[] prices, DbConnection conn, boolean closeConnection) throws ImportException {
		PriceHistoryEntry note = new PriceHistoryEntry();
		note.setProductId(itemId);
		note.setColumnId(PriceKind.kolnotStareCeny.getId());
		note.setPosition(0);
		note.setValue(text(prices));
		note.save(true, conn, closeConnection);
	}

	static INumber[] parse(String text) {
		String[] parts = (text == null ? "" : text).split(";", -1);
		INumber[] prices = new INumber[parts.length];
		for (int i = 0; i < parts.length; i++) {
			prices[i] = parts[i].trim().isEmpty() ? null : TNumbersFactory.createNumber(parts[i].trim());
		}
		return prices;
	}

	static String text(INumber[] prices) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < prices.length; i++) {
			text.append(i > 0 ? ";" : "").append(prices[i] == null ? "" : prices[i].toStringFormatted("0.00"));
		}
		return text.toString();
	}
}
