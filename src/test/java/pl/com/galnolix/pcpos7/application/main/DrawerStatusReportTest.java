package pl.com.galnolix.pcpos7.application.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.Bill;
import unnamed.CashierReport;
import unnamed.CashierReport2;
import unnamed.CashierSession;
import unnamed.DateFormatter;
import unnamed.DocumentHeader;
import unnamed.NamedAmount;
import unnamed.OperatorLanguage;
import unnamed.ParamMap;
import unnamed.PaymentDefinition;
import unnamed.PaymentFormDefinition;
import unnamed.PaymentLine;
import unnamed.PaymentType2;
import unnamed.PrintDataSource;
import unnamed.ShiftOperator;
import unnamed.SummaryFactory;

/** The drawer-status printout's field values. */
class DrawerStatusReportTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void configuration() throws Exception {
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=3\n");
		AppLauncher.loadConfiguration(conf.toString());
	}

	private static INumber n(String s) {
		return TNumbersFactory.createNumber(s);
	}

	private static PrintDataSource report() {
		ParamMap totals = new ParamMap();
		totals.put("ReturnsValue", n("40.00"));
		CashierReport2 report = new CashierReport2(new DocumentHeader(7), new ShiftOperator("Jan Kowalski", 5, OperatorLanguage.PL), totals);
		report.addBill(new Bill(1, 3, n("10.00")));
		report.addBill(new Bill(2, 2, n("5.50")));
		report.addWzType(new NamedAmount("WZ flota", n("20.00")));
		report.addWzType(new NamedAmount("WZ kontrahent", n("7.00")));
		PaymentFormDefinition cash = new PaymentFormDefinition(new DocumentHeader(1), "1", "Gotówka", PaymentType2.CASH, "", true, false);
		PaymentFormDefinition card = new PaymentFormDefinition(new DocumentHeader(2), "2", "Karta", PaymentType2.CARD, "", false, false);
		report.addSession(new CashierSession(new PaymentDefinition(new DocumentHeader(1), "PLN", "Złoty", n("1"), true),
				List.of(new PaymentLine(cash, Map.of("Amount", n("120.00"))), new PaymentLine(card, Map.of("Amount", n("30.50"))))));
		report.addSession(new CashierSession(new PaymentDefinition(new DocumentHeader(2), "EUR", "Euro", n("4.30"), false),
				List.of(new PaymentLine(card, Map.of("Amount", n("9.00"))), new PaymentLine(cash, Map.of("Amount", n("15.00"))))));

		CashierReport summary = SummaryFactory.createSummary();
		summary.setTakings(n("500.00"));
		summary.setOperatorName("Jan Kowalski");
		summary.setOperatorId(5);
		summary.setCheckOutDate(DateFormatter.of(2024, 1, 2));
		return new DrawerStatusReport(report, summary, "pl");
	}

	@Test
	void takingsWithoutReturnsAndBillTotals() {
		PrintDataSource ds = report();
		assertEquals("460.00", ds.getValue("ds_DrawerStatusContentNormal", "uf_UtargBezZwrotow"));
		assertEquals("500.00", ds.getValue("ds_DrawerStatusContentNormal", "uf_Utarg"));
		assertEquals("5 / 15.50", ds.getValue("ds_DrawerStatusBillByTypeItemsHeader", "uf_BillCountTotalValue"));
		assertEquals("     2 / 5.50", ds.getIndexedValue("ds_DrawerStatusBillByTypeItems", 1, 0, "uf_BillByTypeValue"));
		// every WZ type gets its subsection
		assertEquals(2, ds.getRowCount("ds_DrawerStatusWZType"));
		assertEquals("WZ kontrahent", ds.getIndexedValue("ds_DrawerStatusWZType", 1, 0, "uf_WZTypNazwa"));
	}

	@Test
	void headerAndCurrencies() {
		PrintDataSource ds = report();
		assertEquals("3", ds.getValue("ds_DrawerStatusHeader", "uf_NumerKasy"));
		assertEquals("Jan Kowalski", ds.getValue("ds_DrawerStatusHeader", "uf_NazwiskoKasjera"));
		assertEquals("2024-01-02 00:00:00", ds.getValue("ds_DrawerStatusHeader", "uf_DataPoczatkuZmiany"));
		assertEquals("150.50", ds.getValue("ds_DrawerStatusContentCurrencyNativeHeader", "uf_WalutaRodzimaSuma"));
		assertEquals("Karta", ds.getIndexedValue("ds_DrawerStatusContentCurrencyNativeItems", 1, 0, "uf_WalutaRodzimaSrodekPlatniczyNazwa"));
		// a foreign drawer shows only its first cash line
		assertEquals("15.00", ds.getIndexedValue("ds_DrawerStatusContentCurrencyForeign", 0, 0, "uf_WalutaObcaSuma"));
	}

	@Test
	void unknownFieldIsEmpty() {
		PrintDataSource ds = report();
		assertEquals("", ds.getValue("ds_DrawerStatusContentNormal", "uf_Nieznane"));
		assertEquals("", ds.getValue("ds_Nieznana", "uf_Utarg"));
		assertEquals("", ds.getIndexedValue("ds_DrawerStatusFooter", 0, 0, "uf_Nieznane"));
	}
}
