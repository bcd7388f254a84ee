package pl.com.galnolix.pcm72.pcmrepl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.DataRow;
import unnamed.DbQuery;
import unnamed.RolledBackDbTest;

class PriceMarkdownsTest extends RolledBackDbTest {

	private void sql(String statement) throws Exception {
		DbQuery.execute(con, statement, DbQuery.newParams(), "", false);
	}

	private DataRow row(String query) throws Exception {
		return DbQuery.selectRow(con, query, DbQuery.newParams(), null, false);
	}

	private void option(String group, String name, String value) throws Exception {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.param("g", group));
		params.add(DbQuery.param("n", name));
		params.add(DbQuery.param("v", value));
		DbQuery.execute(con, "delete from Konfig where ParGrupa = :g and ParNazwa = :n", params, "", false);
		DbQuery.execute(con, "insert into Konfig (ParGrupa, ParNazwa, ParWartosc) values (:g, :n, :v)", params, "", false);
	}

	/**
	 * A PZ delivery (status 2) in warehouse 1 of the schema's sample shop: item 71001 delivered at 12.99 (was 11.99, stock 5),
	 * 71002 at 4.50 (was 5.00, stock 3); the markdown settings are the schema's sample.
	 */
	@BeforeEach
	void delivery() throws Exception {
		sql("delete from Towar where TowId in (71001, 71002)");
		sql("insert into Towar (TowId, CenaDet, CenaEw) values (71001, 11.99, 8.00), (71002, 5.00, 3.00)");
		sql("delete from Istw where TowId in (71001, 71002)");
		sql("insert into Istw (TowId, MagId, StanMag, CenaMag) values (71001, 1, 5, 8.50), (71002, 1, 3, 3.20)");
		sql("delete from PozDok where DokId = 71001");
		sql("delete from Dok where DokId = 71001");
		sql("insert into Dok (DokId, NrDok, TypDok, MagId, Status, Data) values (71001, 'PZ/7/2026', 1, 1, 2, now())");
		sql("insert into PozDok (DokId, Kolejnosc, TowId, Stawka, CenaDet, CenaPoRab, Ilosc) values"
				+ " (71001, 1, 71001, 2300, 12.99, 8.50, 5), (71001, 2, 71002, 800, 4.50, 3.10, 3)");
	}

	@Test
	void aDeliveryAtNewRetailPricesSetsThemAndWritesOnePriceChangeDocument() throws Exception {
		ArrayList ids = PriceMarkdowns.applyPriceChanges(con, 71001, false, false, null);

		assertEquals(1, ids.size());
		int docId = (Integer) ids.get(0);
		assertEquals("12.9900", row("select CenaDet from Towar where TowId = 71001").getString("CenaDet"));
		assertEquals("4.5000", row("select CenaDet from Towar where TowId = 71002").getString("CenaDet"));
		DataRow header = row("select TypDok, NrDok, Status, Netto, NettoDet from Dok where DokId = " + docId);
		assertEquals(18, header.getInt("TypDok"));
		assertTrue(header.getString("NrDok").startsWith("Repl"), header.getString("NrDok"));
		assertEquals(1, header.getInt("Status"));
		// Stock at the old prices: 5 x 11.99 + 3 x 5.00; at the new: 5 x 12.99 + 3 x 4.50.
		assertEquals("74.9500", header.getString("Netto"));
		assertEquals("78.4500", header.getString("NettoDet"));
		// Each line's own values sum into the total once.
		assertEquals("0.0000", row("select Razem - (Netto + NettoDet - Podatek - PodatekDet) as d from Dok where DokId = " + docId).getString("d"));
		DataRow line = row("select TowId, Ilosc, IloscPocz, CenaDet from PozDok where DokId = " + docId + " and Kolejnosc = 1");
		assertEquals(71001, line.getInt("TowId"));
		assertEquals("5.0000", line.getString("Ilosc"));
		assertEquals("11.9900", line.getString("IloscPocz"));
		assertEquals("Dostawa PZ: PZ/7/2026", row("select Tekst from DokAkcja where DokId = " + docId).getString("Tekst"));
	}

	@Test
	void onlyPositiveStocksLeaveOutAnItemWithNoStock() throws Exception {
		option("Parametry", "pcmparPrzecenyTylkoStanyDodatnie", "1");
		sql("update Istw set StanMag = 0 where TowId = 71002");

		int docId = (Integer) PriceMarkdowns.applyPriceChanges(con, 71001, false, false, null).get(0);

		assertEquals("71001", row("select string_agg(TowId::text, ' ') as t from PozDok where DokId = " + docId).getString("t"));
		assertEquals("4.5000", row("select CenaDet from Towar where TowId = 71002").getString("CenaDet"));
	}

	@Test
	void markdownsSwitchedOffWriteNothing() throws Exception {
		option("Parametry", "pcmparZakupyAutomatycznePrzeceny", "0");

		assertTrue(PriceMarkdowns.applyPriceChanges(con, 71001, false, false, null).isEmpty());
		assertEquals("11.9900", row("select CenaDet from Towar where TowId = 71001").getString("CenaDet"));
	}
}
