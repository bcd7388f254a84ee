package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Books a saved document line on the stock of its goods (Istw.StanMag of the document's
 * warehouse): the change of the line's quantity against the quantity stored before the line was
 * saved (already on stock), in for a receipt of goods (PZ 1, recipe 25), out for the other
 * document types. A line posted again unchanged leaves the stock as it is.
 */
public class StockBalanceUpdater {

	private StockBalanceUpdater() {
	}

	public static void updateBalance(DbConnection conn, int docId, int lineNo, INumber storedQuantity, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dKolejnosc", lineNo));
		params.add(DbQuery.numberParam("dStored", storedQuantity));
		DbQuery.execute(conn, "update Istw set StanMag = StanMag + (select case when d.TypDok in (1, 25) then p.Ilosc - :dStored else :dStored - p.Ilosc end"
				+ " from PozDok p join Dok d on d.DokId = p.DokId where p.DokId = :dDokId and p.Kolejnosc = :dKolejnosc)"
				+ " where (TowId, MagId) in (select p.TowId, d.MagId from PozDok p join Dok d on d.DokId = p.DokId"
				+ " where p.DokId = :dDokId and p.Kolejnosc = :dKolejnosc)", params, "", closeConnection);
	}
}
