package pl.com.galnolix.pcm72.pcmrepl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.DataRow;
import unnamed.DbQuery;
import unnamed.RolledBackDbTest;

class ReplActionsTest extends RolledBackDbTest {

	private void sql(String statement) throws Exception {
		DbQuery.execute(con, statement, DbQuery.newParams(), "", false);
	}

	private DataRow row(String query) throws Exception {
		return DbQuery.selectRow(con, query, DbQuery.newParams(), null, false);
	}

	/** Item 71001 at record price 8.00; item 71003 kept in batches, one batch of 10 at 4.00. */
	@BeforeEach
	void goods() throws Exception {
		sql("delete from Towar where TowId in (71001, 71003)");
		sql("insert into Towar (TowId, CenaDet, CenaEw, Partie) values (71001, 11.99, 8.00, 0), (71003, 6.00, 4.00, 1)");
		sql("delete from RozPrtMag where TowId = 71003");
		sql("delete from PrtMag where TowId = 71003");
		sql("insert into PrtMag (NrKolejny, TowId, Data, Ilosc, Pozostalo, Status, Cena, Stawka) values (1, 71003, now(), 10, 10, 1, 4.00, 2300)");
	}

	@Test
	void itemsMovedToAnotherRateGetAnOutAndAnInLineAndBatchedStockANewBatch() throws Exception {
		String message = ReplActions.writeReplDocument(con, "71 71001,2,2300,800 71003,4,2300,800");

		DataRow header = row("select DokId, NrDok, TypDok, Netto, Podatek, Razem from Dok where DokId = (select max(DokId) from Dok)");
		assertTrue(message.startsWith("Dokument Repl"), message);
		assertEquals(100, header.getInt("TypDok"));
		// 71001 keeps its net (2 x 8.00 out and in); the batch's 4.00 is grossed up at 23 % (4.92) and
		// netted at 8 % (4.5556), so its net rises by 4 x 0.56. Tax: -2 x 1.84 + 2 x 0.64 - 4 x 0.92 + 4 x 0.36.
		assertEquals("2.2400", header.getString("Netto"));
		assertEquals("-4.6400", header.getString("Podatek"));
		assertEquals("-2.4000", header.getString("Razem"));
		int docId = header.getInt("DokId");
		assertEquals("4 2300 1 800 4 2300 1 800", row("select string_agg(TypPoz || ' ' || Stawka, ' ' order by Kolejnosc) as t"
				+ " from PozDok where DokId = " + docId).getString("t"));
		assertEquals("6.0000", row("select Pozostalo from PrtMag where TowId = 71003 and NrKolejny = 1").getString("Pozostalo"));
		assertEquals("4.0000", row("select Pozostalo from PrtMag where TowId = 71003 and NrKolejny = 2").getString("Pozostalo"));
		assertEquals("replikacja", row("select Tekst from DokAkcja where DokId = " + docId).getString("Tekst"));
	}

	@Test
	void anUnknownItemLeavesNoDocument() throws Exception {
		int before = row("select count(*) as n from Dok").getInt("n");

		assertEquals("Nie ma towaru TowId=99999; dokument nie został zapisany", ReplActions.writeReplDocument(con, "71 71001,1,2300,800 99999,1,2300,800"));
		assertEquals(before, row("select count(*) as n from Dok").getInt("n"));
	}
}
