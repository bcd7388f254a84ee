package unnamed;

import java.util.ArrayList;

/**
 * Books a saved document line on the stock of its goods (Istw.StanMag of the document's
 * warehouse): the line's quantity in for a receipt of goods (PZ 1, recipe 25), out for the other
 * document types.
 */
public class StockBalanceUpdater {

	private StockBalanceUpdater() {
	}

	public static void updateBalance(DbConnection conn, int docId, int lineNo, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dKolejnosc", lineNo));
		DbQuery.execute(conn, "update Istw set StanMag = StanMag + (select case when d.TypDok in (1, 25) then p.Ilosc else -p.Ilosc end"
				+ " from PozDok p join Dok d on d.DokId = p.DokId where p.DokId = :dDokId and p.Kolejnosc = :dKolejnosc)"
				+ " where (TowId, MagId) in (select p.TowId, d.MagId from PozDok p join Dok d on d.DokId = p.DokId"
				+ " where p.DokId = :dDokId and p.Kolejnosc = :dKolejnosc)", params, "", closeConnection);
	}
}
