package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Posting back-office WZ documents and returns from the main window's list, with their batches. */
class BackOfficePostingTest extends RolledBackDbTest {

	private void sql(String text) throws ImportException {
		DbQuery.execute(con, text, DbQuery.newParams(), "", false);
	}

	private BigDecimal value(String query) throws ImportException {
		return DbQuery.queryFirst(con, query, DbQuery.newParams(), null, false).getDecimal("v");
	}

	@BeforeEach
	void goods() throws ImportException {
		sql("insert into Towar (TowId, Partie, Paliwo, CenaEw) values (77101, 1, 1, 10)");
		sql("insert into PrtMag (TowId, PMId, MagId, Ilosc, Pozostalo, Status) values (77101, 1, 1, 10, 10, 1)");
		sql("insert into Dok (DokId, TypDok, MagId, NrDok) values (77100, 5, 1, 'WZ/1')");
	}

	@Test
	void postingAWzTakesItsLineFromTheProductsBatch() throws Exception {
		sql("insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, Stawka, CenaPoRab) values (77100, 1, 77101, 4, 23, 12.30)");
		WindowActions.postStored(con, 77100);
		assertEquals(0, new BigDecimal("-4").compareTo(value("select IloscPrt as v from RozPrtMag where DokId = 77100 and Znaczenie = 0")));
		assertEquals(0, new BigDecimal("6").compareTo(value("select Pozostalo as v from PrtMag where TowId = 77101")));
		assertEquals(0, new BigDecimal("49.20").compareTo(value("select Razem as v from Dok where DokId = 77100")));

		sql("insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, Stawka, CenaPoRab) values (77100, 2, 77199, 1, 23, 1)");
		assertThrows(ImportException.class, () -> WindowActions.postStored(con, 77100));
	}

	@Test
	void postingAgainLeavesStockBatchesAndValuesAsOnePosting() throws Exception {
		sql("insert into Istw (TowId, MagId, StanMag) values (77101, 1, 10)");
		sql("insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, Stawka, CenaPoRab) values (77100, 1, 77101, 4, 23, 12.30)");
		sql("insert into Dok (DokId, TypDok, MagId, NrDok) values (77103, 23, 1, 'PA/1')");
		sql("insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, Stawka, CenaPoRab) values (77103, 1, 77101, 1, 23, 34.39)");
		sql("insert into Dok (DokId, TypDok, MagId, NrDok) values (77104, 33, 1, 'ZO/1')");
		sql("insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, Stawka, CenaPoRab) values (77104, 1, 77101, 1, 8, 21.60)");
		for (int i = 0; i < 2; i++) {
			WindowActions.postStored(con, 77100);
			WindowActions.postStored(con, 77103);
			WindowActions.postStored(con, 77104);
		}
		assertEquals(0, new BigDecimal("10").compareTo(value("select StanMag as v from Istw where TowId = 77101")));
		assertEquals(0, new BigDecimal("6").compareTo(value("select Pozostalo as v from PrtMag where TowId = 77101")));
		assertEquals(0, new BigDecimal("49.20").compareTo(value("select Razem as v from Dok where DokId = 77100")));
		assertEquals(0, new BigDecimal("42.30").compareTo(value("select Razem as v from Dok where DokId = 77103")));
		assertEquals(0, new BigDecimal("21.60").compareTo(value("select Razem as v from Dok where DokId = 77104")));
	}

	@Test
	void postingReleasesWhatAFuelLineNoLongerNeeds() throws Exception {
		sql("update PrtMag set Ilosc = 20, Pozostalo = 8 where TowId = 77101");
		sql("insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, Stawka, CenaPoRab) values (77100, 1, 77101, 10, 23, 12.30)");
		sql("insert into RozPrtMag (TowId, PMId, Znaczenie, DokId, Kolejnosc, IloscPrt) values (77101, 1, 0, 77100, 1, -12)");
		WindowActions.postStored(con, 77100);
		assertEquals(0, new BigDecimal("-10").compareTo(value("select IloscPrt as v from RozPrtMag where DokId = 77100")));
		assertEquals(0, new BigDecimal("10").compareTo(value("select Pozostalo as v from PrtMag where TowId = 77101")));

		// a batch opened for the line has its opening row (Znaczenie 1) beside the amount taken; only the amount counts
		sql("update PozDok set Ilosc = 2 where DokId = 77100");
		sql("insert into PrtMag (TowId, PMId, MagId, Ilosc, Pozostalo, Status) values (77101, 2, 1, -4, -4, 1)");
		sql("insert into RozPrtMag (TowId, PMId, Znaczenie, DokId, Kolejnosc, IloscPrt) values (77101, 2, 1, 77100, 1, -4), (77101, 2, 0, 77100, 1, -4)");
		WindowActions.postStored(con, 77100);
		assertEquals(0, new BigDecimal("-2").compareTo(value("select sum(IloscPrt) as v from RozPrtMag where DokId = 77100 and Znaczenie = 0")));
	}

	@Test
	void aReturnGivesBackWhatItsWzTookLessWhatWasReturnedBefore() throws Exception {
		sql("update PrtMag set Pozostalo = 4 where TowId = 77101");
		sql("insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, Stawka, CenaPoRab) values (77100, 1, 77101, 10, 23, 12.30), "
				+ "(77100, 2, 77101, -4, 23, 12.30)");
		sql("insert into RozPrtMag (TowId, PMId, Znaczenie, DokId, Kolejnosc, IloscPrt) values (77101, 1, 0, 77100, 1, -10), "
				+ "(77101, 1, 0, 77100, 2, 4)");
		sql("insert into Dok (DokId, TypDok, MagId, NrDok) values (77102, 80, 1, 'ZW/1')");
		sql("insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, Stawka, CenaPoRab) values (77102, 1, 77101, -2, 23, 12.30)");
		sql("insert into Zaleznosc (DokId, ZalDokId) values (77102, 77100)");

		ReturnDocument probe = new ReturnDocument(77102, new ParamMap(), null, null, null, null, -1, false);
		probe.startDocId = 77102;
		ArrayList pairs = probe.buildReturnedItems(con);
		assertEquals(1, pairs.size());
		assertEquals("-6", ((ReceiptItemPair) pairs.get(0)).receiptItem.getIloscPrt().toStringFormatted("0.##"));

		WindowActions.postStored(con, 77102);
		assertEquals(0, new BigDecimal("2").compareTo(value("select IloscPrt as v from RozPrtMag where DokId = 77102")));
		assertEquals(0, new BigDecimal("6").compareTo(value("select Pozostalo as v from PrtMag where TowId = 77101")));
	}

	@Test
	void aReturnLinkedToNoWzIsPostedWithoutItsReleases() throws Exception {
		sql("insert into Dok (DokId, TypDok, MagId, NrDok) values (77102, 80, 1, 'ZW/1')");
		sql("insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, Stawka, CenaPoRab) values (77102, 1, 77101, -2, 23, 12.30)");
		String result = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> WindowActions.postStored(con, 77102));
		assertEquals("Zaksięgowano dokument 77102. Partie:", result);
	}

	@Test
	void goodsWithoutAPurchasePricePost() throws Exception {
		sql("update Towar set CenaEw = null where TowId = 77101");
		sql("insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, Stawka, CenaPoRab) values (77100, 1, 77101, 4, 23, 12.30)");
		sql("insert into Dok (DokId, TypDok, MagId, NrDok) values (77103, 23, 1, 'PA/1')");
		sql("insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, Stawka, CenaPoRab) values (77103, 1, 77101, 1, 23, 34.39)");
		WindowActions.postStored(con, 77100);
		WindowActions.postStored(con, 77103);
		assertEquals(0, new BigDecimal("49.20").compareTo(value("select Razem as v from Dok where DokId = 77100")));
		assertEquals(0, new BigDecimal("42.30").compareTo(value("select Razem as v from Dok where DokId = 77103")));
	}

	@Test
	void thePatternListHasPatternsWhoseIncomeGoodsAreInNoOtherPattern() throws Exception {
		sql("insert into Towar (TowId, Nazwa, CenaEw) values (77110, 'Tusza', 8), (77111, 'Schab', 20), (77112, 'Boczek', 15), (77113, 'Golonka', null)");
		sql("insert into Wzorzec (WzId, Nazwa, Automatyczny) values (77105, 'Rozbiór', 1), (77106, 'Drugi', 0), (77107, 'Trzeci', 0), (77108, 'Czwarty', 0)");
		sql("insert into PozWz (WzId, Kolejnosc, TowId, IloscPlus, IloscMinus) values (77105, 1, 77110, 2.5, 0), (77105, 2, 77111, 0, 1),"
				+ " (77106, 1, 77112, 1, 0), (77107, 1, 77112, 1, 0), (77108, 1, 77113, 1, 0)");
		PatternRow[] rows = WindowActions.loadPatterns(con, new ArrayList<Integer>());
		PatternRow found = null, withoutPrice = null;
		for (PatternRow row : rows) {
			if (row.getName().equals("Drugi") || row.getName().equals("Trzeci")) throw new AssertionError("goods of two patterns listed");
			if (row.getName().equals("Rozbiór")) found = row;
			if (row.getName().equals("Czwarty")) withoutPrice = row;
		}
		assertEquals("Tusza", found.getIncomeProduct().getName());
		assertEquals("Schab", found.getOutcomeProduct().getName());
		assertEquals("20.00", found.getValue().toStringFormatted("0.00"));
		// goods without a purchase price are valued at 0
		assertEquals("0.00", withoutPrice.getValue().toStringFormatted("0.00"));
	}

	@Test
	void choosingAPatternSavesItsRecipeWithTheProductAtItsIngredientsCost() throws Exception {
		sql("insert into Towar (TowId, Nazwa, Kod, CenaDet, Stawka) values (77110, 'Tusza', 'TU', 9.84, 23), (77111, 'Schab', 'SC', 24.60, 23)");
		sql("insert into Istw (TowId, MagId, StanMag, CenaMag) values (77111, 1, 5, 18)");
		sql("insert into Wzorzec (WzId, Nazwa, Automatyczny) values (77105, 'Rozbiór', 1)");
		sql("insert into PozWz (WzId, Kolejnosc, TowId, IloscPlus, IloscMinus) values (77105, 1, 77110, 2.5, 0), (77105, 2, 77111, 0, 1)");
		String id = WindowActions.saveRecipe(con, 77105, "Rozbiór").getString("ExtDokId");
		assertEquals(0, new BigDecimal("25").compareTo(value("select TypDok as v from Dok where DokId = " + id)));
		assertEquals(0, new BigDecimal("2.5").compareTo(value("select IloscPlus as v from PozDok where Kolejnosc = 1 and DokId = " + id)));
		assertEquals(0, new BigDecimal("-18").compareTo(value("select Wartosc as v from PozDok where Kolejnosc = 2 and DokId = " + id)));
		assertEquals(0, new BigDecimal("18").compareTo(value("select Wartosc as v from PozDok where Kolejnosc = 1 and DokId = " + id)));
		assertEquals("Tusza (kod: TU) ", DbQuery.queryFirst(con, "select Tekst from TekstDok where Znaczenie = 72 and DokId = " + id,
				DbQuery.newParams(), null, false).getString("Tekst"));
	}
}
