package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** An item plus its add-on sold on one receipt of the launched program, printed and saved on this till. */
class AddonSaleWindowTest {

	static final int POS = 953;

	@TempDir
	static Path dir;

	/** PC-Loyalty for the card read before a sale: a known card with these points. */
	static com.sun.net.httpserver.HttpServer pcLoyalty;
	static String cardPoints = "0";

	@BeforeAll
	static void launch() throws Exception {
		pcLoyalty = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		pcLoyalty.createContext("/", exchange -> {
			byte[] body = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetCardResponse xmlns=\"urn:pc-loyalty\">"
					+ "<CardType>2</CardType><Points>" + cardPoints + "</Points></GetCardResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		pcLoyalty.start();
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=" + POS + "\nLogDirectory=" + dir.resolve("log")
				+ "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n"
				+ "[PcLoyalty]\nCOM_Host=http://127.0.0.1:" + pcLoyalty.getAddress().getPort() + "/pc-loyalty\n"
				+ "[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\nFiscalMode=T\n[PrimaryFiscalPrinterParams]\nConnectionType=RS232\n");
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
		clean();
	}

	@AfterAll
	static void shutdown() throws ImportException {
		clean();
		pcLoyalty.stop(0);
		AppLauncher.shutdown();
	}

	static void clean() throws ImportException {
		for (String table : new String[] { "ReceiptPayment", "ReceiptItem", "Receipt" }) {
			DbQuery.execute(AppLauncher.localDatabase(), "delete from " + table + " where PosId = :dPos", pos(), "", false);
		}
	}

	static java.util.ArrayList pos() {
		java.util.ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPos", POS));
		return params;
	}

	@Test
	void itemAndAddOnArePaidPrintedAndSavedAndAnUnknownCodeSellsNothing() throws Exception {
		String outcome = AddonSaleWindow.sell(new String[] { "5901234123457", "2", "10.00", "5907777000014", "1", "50.00" });
		assertEquals("Paragon nr 1, suma 70.00", outcome);
		String printout = Files.readString(dir.resolve("log").resolve("drukarka_fiskalna.txt"), StandardCharsets.UTF_8);
		assertTrue(printout.contains("SUMA PLN 70.00"), printout);
		DataRow saved = DbQuery.queryOne(AppLauncher.localDatabase(), "select count(*) as Lines from ReceiptItem where PosId = :dPos",
				pos(), null, false);
		assertEquals(2, saved.getInteger("Lines"));

		assertThrows(LoyaltyPositionException.class, () -> AddonSaleWindow.sell(new String[] { "0000000000000", "1", "1.00", "", "", "" }));
		assertEquals(2, DbQuery.queryOne(AppLauncher.localDatabase(), "select count(*) as Lines from ReceiptItem where PosId = :dPos",
				pos(), null, false).getInteger("Lines"));
	}

	@Test
	void theLoyaltyRulesOfKonfigDiscountTheLinesAndABadRuleIsLeftOut() throws Exception {
		products();
		try {
			rule(0, "RuleCategory=Regula_TowaryGratis;Targets=RT9530:0,RT9531:1:0.00;RequiredQuantity=2;FreeQuantity=1;CountingMode=1;DiscountType=2");
			rule(1, "RuleCategory=Regula_TowaryGratis;Targets=RT9530:0,RT9531:1:0.00;RequiredQuantity=0;FreeQuantity=1;DiscountType=2");
			rule(2, "RuleCategory=Regula_TowaryGratis;Target=RT9531");
			rule(3, "RuleCategory=PromocjaCenowa;Targets=RT9530;MinItemsTotal=2;UnitDeduction=8.00");
			rule(4, "RuleCategory=Regula_BonKwotowyEmisja;Code=BON5;Threshold=20;Amount=5");
			rule(5, "RuleCategory=Regula_Spot;Key=5901234123457;Threshold=1;Targets=5901234123457:0:1.00:1");
			rule(6, "Koniec");
			// two of the first bought: one of the second free; the first at the promotion price 8.00
			String outcome = AddonSaleWindow.sell(new String[] { "RT9530", "3", "10.00", "RT9531", "1", "5.00" });
			assertTrue(outcome.endsWith(", suma 24.00"), outcome);
			String printout = Files.readString(dir.resolve("log").resolve("drukarka_fiskalna.txt"), StandardCharsets.UTF_8);
			assertTrue(printout.contains("Test 0 3 x 10.00 = 30.00 23\nRabat -6.00 = 24.00"), printout);
			assertTrue(printout.contains("Test 1 1 x 5.00 = 5.00 23\nRabat -5.00 = 0.00"), printout);
			// a purchase of 35.00 earns the 5.00 voucher of its threshold of 20.00
			assertTrue(printout.contains("BON5\nKod:") && printout.contains("Wartość: 5.00 PLN"), printout);
			StringBuilder log = new StringBuilder();
			for (Path file : (Iterable<Path>) Files.list(dir.resolve("log"))::iterator) {
				if (file.getFileName().toString().startsWith("pcpos7_")) {
					log.append(Files.readString(file, StandardCharsets.UTF_8));
				}
			}
			assertTrue(log.toString().contains("Błędna definicja reguły o id = 1"), log.toString());
			assertTrue(log.toString().contains("Błędna definicja reguły Zmiana2: nieznany parametr 'Target'"), log.toString());
			assertTrue(AddonSaleWindow.sell(new String[] { "5901234123457", "1", "2.00", "", "", "" }).endsWith("suma 2.00"));
			assertTrue(log.toString().contains("Błędna definicja reguły Zmiana5: brak parametru 'Codes'"), log.toString());
		} finally {
			dropProducts();
		}
	}

	@Test
	void theCardsPointsPayForThePointsRuleAndTooFewGiveNoDiscount() throws Exception {
		rule(0, "RuleCategory=Regula_RabatZaPunkty;Amount=5.00;PointsNumerator=10;PointsDenominator=1");
		rule(1, "Koniec");
		try {
			cardPoints = "50";
			assertEquals(2, LoyaltySale.readPcLoyaltyCard("2000000002").getCardType());
			// 5.00 for 50 points, spread over both lines
			assertEquals("Paragon nr 1, suma 65.00", AddonSaleWindow.sell(new String[] { "5901234123457", "2", "10.00", "5907777000014", "1", "50.00" }));
			cardPoints = "49";
			LoyaltySale.readPcLoyaltyCard("2000000002");
			assertTrue(AddonSaleWindow.sell(new String[] { "5901234123457", "2", "10.00", "5907777000014", "1", "50.00" }).endsWith("suma 70.00"));
			StringBuilder log = new StringBuilder();
			for (Path file : (Iterable<Path>) Files.list(dir.resolve("log"))::iterator) {
				if (file.getFileName().toString().startsWith("pcpos7_")) {
					log.append(Files.readString(file, StandardCharsets.UTF_8));
				}
			}
			assertTrue(log.toString().contains("Za mało punktów na karcie dla reguły Zmiana0: 49"), log.toString());
		} finally {
			sql("delete from Konfig where ParGrupa = 'RabatyLojalnosciowe'");
			clean();
		}
	}

	@Test
	void aVoucherEarnedByOneSaleIsSpentOverTheLinesOfTheNextAndOnlyOnce() throws Exception {
		products();
		try {
			rule(0, "RuleCategory=Regula_BonKwotowyEmisja;Code=BON5;Threshold=20;Amount=5");
			rule(1, "Koniec");
			AddonSaleWindow.sell(new String[] { "RT9530", "2", "2.00", "RT9531", "1", "15.00" });
			String printout = Files.readString(dir.resolve("log").resolve("drukarka_fiskalna.txt"), StandardCharsets.UTF_8);
			String code = printout.substring(printout.lastIndexOf("Kod:") + 4).trim().split("\\s")[0];
			PriceRuleDiscount.giveVoucher(code);
			assertTrue(AddonSaleWindow.sell(new String[] { "RT9530", "2", "2.00", "RT9531", "1", "25.00" }).endsWith(", suma 24.00"));
			printout = Files.readString(dir.resolve("log").resolve("drukarka_fiskalna.txt"), StandardCharsets.UTF_8);
			assertTrue(printout.contains("Test 0 2 x 2.00 = 4.00 23\nRabat -4.00 = 0.00\nTest 1 1 x 25.00 = 25.00 23\nRabat -1.00 = 24.00"), printout);
			assertEquals("Nie znaleziono transakcji z bonem o id: " + code,
					assertThrows(TransactionNotFoundException.class, () -> PriceRuleDiscount.giveVoucher(code)).getMessage());
		} finally {
			dropProducts();
		}
	}

	/** Two products, Test 0 (RT9530) and Test 1 (RT9531), for the rules of a test. */
	static void products() throws ImportException {
		for (int i = 0; i < 2; i++) {
			sql("insert into Towar (TowId, Nazwa, Kod, Stawka, CenaDet, IsActive) values (" + (9531 + i) + ", 'Test " + i
					+ "', 'RT953" + i + "', 23, 1.00, 0)");
		}
	}

	static void dropProducts() throws ImportException {
		sql("delete from Konfig where ParGrupa = 'RabatyLojalnosciowe'");
		sql("delete from Towar where TowId in (9531, 9532)");
		clean();
	}

	static void rule(int i, String definition) throws ImportException {
		sql("insert into Konfig (ParGrupa, ParNazwa, ParWartosc) values ('RabatyLojalnosciowe', 'Zmiana" + i + "', '" + definition + "')");
	}

	static void sql(String statement) throws ImportException {
		DbQuery.execute(AppLauncher.localDatabase(), statement, new java.util.ArrayList(), "", false);
	}
}
