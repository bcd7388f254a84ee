package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Cash-desk documents folded into the till's cash-desk document (Dok kwota1..9) and state entries. */
class CashDeskDocumentTest extends RolledBackDbTest {

	private static final int TILL = 977, CASH_DOC = 977001, POS_DOC = 977101;

	private final CashDeskDocumentProcessor processor = new CashDeskDocumentProcessor(new AppLogger(CashDeskDocumentTest.class));

	@BeforeEach
	void cashDeskDocument() throws Exception {
		sql("insert into Waluta (WalId, Kod, Nazwa) values (9771, 'EUR', 'Euro') on conflict (WalId) do nothing");
		sql("insert into Dok (DokId, NrDok, TypDok, Kasa, Data, DataDod, Kwota1, Kwota2, Kwota3, Kwota4, Param6) values (" + CASH_DOC
				+ ", 'KS/977', 53, " + TILL + ", localtimestamp, localtimestamp, 100, 0, 0, 0, 0)");
		sql("insert into Zaleznosc (DokId, ZalDokId) values (" + CASH_DOC + ", " + POS_DOC + ")");
	}

	private void sql(String sql) throws ImportException {
		DbQuery.execute(con, sql, DbQuery.newParams(), "", false);
	}

	private DataRow cashDoc() {
		return DocumentRepository.findHeader(CASH_DOC, con, false);
	}

	/** Cash paid in: 500 with a foreign-currency line of -200 puts 300 in the drawer and 500 in pay-ins. */
	private void payIn() throws ImportException {
		ParamMap doc = new ParamMap();
		doc.put("razem", new BigDecimal("500"));
		doc.put("Opcja2", Integer.valueOf(3));
		for (String name : new String[] { "Kwota4", "Kwota5", "Kwota6", "Kwota11" }) {
			doc.put(name, BigDecimal.ZERO);
		}
		ParamMap euro = new ParamMap();
		euro.put("WalId", Integer.valueOf(9771));
		euro.put("DokKwota", new BigDecimal("-200"));
		DataList currencies = new DataList(ColumnType.STRUCT);
		currencies.add(euro);
		doc.put("waltab", currencies);
		processor.processCashDeskDocument(CashDeskDocType.sstWplataNaKasie, TILL, POS_DOC, doc, () -> true, con, new AppLogger(this));
	}

	@Test
	void payInWithACurrencyLineGoesToTheDrawerLessTheForeignAmount() throws Exception {
		payIn();
		assertEquals(0, new BigDecimal("400").compareTo(cashDoc().getDecimal("Kwota1")));
		assertEquals(0, new BigDecimal("500").compareTo(cashDoc().getDecimal("Netto")));
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", CASH_DOC));
		assertEquals(0, new BigDecimal("500").compareTo(DbQuery.queryOne(con, "select Wplata from DokPlatnosc where DokId = :dDokId and Typ = 3",
				params, null, false).getDecimal("Wplata")));
		assertEquals("40000.00", ((StateEntry) StateEntry.loadMap(con, POS_DOC, false).get("STAN_KASY_STANKASY")).getValue());
	}

	@Test
	void aClosedShiftsDocumentTakesOnlyAShiftOpening() throws Exception {
		sql("update Dok set TypDok = 54 where DokId = " + CASH_DOC);
		payIn();
		assertEquals(0, new BigDecimal("100").compareTo(cashDoc().getDecimal("Kwota1")));
		assertEquals(0, StateEntry.loadList(con, POS_DOC, false).size());
	}

	/** A cashier's shift linked to a cash-desk document of the till with only the schema's defaults (no date: the schema dates it), closed without a drawer amount. */
	@Test
	void aShiftLinkedToACashDeskDocumentIsClosed() throws Exception {
		ShiftService shifts = new ShiftService(con, new AppLogger(this));
		ShiftState shift = shifts.openShift(new DocumentHeader(977), new ShiftManager(true), null, true);
		PosConfig pos = pl.com.galnolix.pcpos7.application.main.AppLauncher.getPosConfig();
		sql("insert into Dok (DokId, TypDok, Kasa) values (977002, 52, " + (pos == null ? 0 : pos.getPosNumber()) + ")");
		sql("insert into Zaleznosc (DokId, ZalDokId) values (977002, " + shift.getShiftId().getId() + ")");
		shifts.closeShift(shift.getShiftId(), false, null, null, false);
		assertEquals(0, StateEntry.loadList(con, shift.getShiftId().getId(), false).size());
	}
}
