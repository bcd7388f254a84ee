package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BinaryOperator;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The PAYBACK programme and the SPAR price engine in a sale of the launched program: the card read
 * before it, the promotions on the receipt, the points booked and printed after it.
 */
class LoyaltySaleTest {

	static final int POS = 954;
	static final String CARD = "3083000000000001";

	@TempDir
	static Path dir;
	static HttpServer server;
	static final List<String> requests = new ArrayList<>();

	@BeforeAll
	static void launch() throws Exception {
		server = launch(dir, POS, requests, LoyaltySaleTest::answer, host -> "[Loyalty]\nProgram=PAYBACK\n"
				+ "[pl.com.galnolix.retail.loyalty.payback.TPaybackLoyService]\nCOM_Host=" + host + "\n[SPAR]\nhostname=" + host
				+ "spar\nhostname_token=" + host + "spar/token\n");
	}

	@AfterAll
	static void shutdown() throws ImportException {
		shutdown(POS, server);
	}

	/**
	 * Starts the services' server (each request kept as its path and body, answered by answer) and the
	 * program on till pos with the loyalty settings that the server's address gives.
	 */
	static HttpServer launch(Path dir, int pos, List<String> requests, BinaryOperator<String> answer, UnaryOperator<String> settings)
			throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(path + " " + body);
			byte[] out = answer.apply(path, body).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=" + pos + "\nLogDirectory=" + dir.resolve("log") + "\nWorkDirectory=" + dir
				+ "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n"
				+ "[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\nFiscalMode=T\n[PrimaryFiscalPrinterParams]\nConnectionType=RS232\n"
				+ settings.apply("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
		return server;
	}

	/** Drops the till's receipts, stops the program and the server. */
	static void shutdown(int pos, HttpServer server) throws ImportException {
		AppLauncher.operatorData().setCurrent(null);
		for (String table : new String[] { "ReceiptPayment", "ReceiptItem", "Receipt" }) {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dPos", pos));
			DbQuery.execute(AppLauncher.localDatabase(), "delete from " + table + " where PosId = :dPos", params, "", false);
		}
		AppLauncher.shutdown();
		server.stop(0);
	}

	/** The services' answers: the account, the points the purchase sends, no coupons; water 10 % off. */
	static String answer(String path, String body) {
		if (path.endsWith("/token")) {
			return "{\"access_token\":\"t1\"}";
		}
		if (path.endsWith("/price-calculate")) {
			return "<PriceCalculate><PriceCalculateBody><TransactionID>T1</TransactionID><DateTime>2026-12-17T06:00:00</DateTime>"
					+ "<ShoppingBasket>" + line(1, "5901234123457", body.contains("5901234123457") ? "1.00" : "0")
					+ "</ShoppingBasket></PriceCalculateBody></PriceCalculate>";
		}
		Matcher points = Pattern.compile("TotalPoints><typ1:LoyaltyAmount>(-?\\d+)<").matcher(body);
		String sent = points.find() ? points.group(1) : "0";
		String balance = "<TotalPointsAmount>1200</TotalPointsAmount><AvailablePointsAmount>1200</AvailablePointsAmount>"
				+ "<BlockedPointsAmount>0</BlockedPointsAmount><TotalCollectedPointsAmount>1200</TotalCollectedPointsAmount>"
				+ "<TotalSpendPointsAmount>0</TotalSpendPointsAmount>";
		String value = "<LoyaltyAmount>" + sent + "</LoyaltyAmount><LoyaltyCurrency>PBP</LoyaltyCurrency>";
		String reply = body.contains("GetAliasDashboardRequest")
				? "<GetAliasDashboardResponse><EnrollmentStatus>0</EnrollmentStatus><PointsStatementListItem>" + balance
						+ "</PointsStatementListItem></GetAliasDashboardResponse>"
				: body.contains("ProcessPurchaseAndPromotionEventRequest")
						? "<ProcessPurchaseAndPromotionEventResponse><CollectionInformation><BaseLoyaltyValue>" + value
								+ "</BaseLoyaltyValue><PromotionLoyaltyValue>" + value.replace(">" + sent + "<", ">0<")
								+ "</PromotionLoyaltyValue></CollectionInformation></ProcessPurchaseAndPromotionEventResponse>"
						: body.contains("RefundPurchaseEventRequest")
								? "<RefundPurchaseEventResponse><AccountBalanceDetails>" + balance + "</AccountBalanceDetails><TotalPoints>"
										+ value + "</TotalPoints></RefundPurchaseEventResponse>"
								: "<GetCouponsOnReceiptResponse/>";
		return "<Envelope><Body>" + reply + "</Body></Envelope>";
	}

	static String line(int no, String id, String discount) {
		return "<LineItem><SequenceNumber>" + no + "</SequenceNumber><Sale ItemType=\"Stock\"><ItemID>" + id + "</ItemID>"
				+ "<RegularSalesUnitPrice Currency=\"PLN\">1</RegularSalesUnitPrice><ExtendedAmount>1</ExtendedAmount><ExtendedDiscountAmount>"
				+ discount + "</ExtendedDiscountAmount><Quantity Units=\"1\" UnitOfMeasureCode=\"EA\">1</Quantity></Sale></LineItem>";
	}

	static String printout() throws Exception {
		return Files.readString(dir.resolve("log").resolve("drukarka_fiskalna.txt"), StandardCharsets.UTF_8);
	}

	@Test
	void cardSaleIsPricedByTheSparEngineBooksItsPointsAndAReturnTakesThemBack() throws Exception {
		assertTrue(LoyaltySale.readCard(CARD).isCardPresent());
		String outcome = AddonSaleWindow.sell(new String[] { "5901234123457", "4", "2.50", "5907777000014", "3", "4.99" });
		assertEquals("Paragon nr 1, suma 23.97", outcome);
		String priced = requests.stream().filter(r -> r.startsWith("/spar/price-calculate")).findFirst().orElse("");
		assertTrue(priced.contains("<ItemID>5901234123457</ItemID>") && priced.contains("<ItemID>5907777000014</ItemID>"), priced);
		String purchase = requests.stream().filter(r -> r.contains("ProcessPurchaseAndPromotionEventRequest")).findFirst().orElse("");
		assertTrue(purchase.contains("<typ1:Alias>" + CARD + "</typ1:Alias>"), purchase);
		assertTrue(purchase.contains("<typ1:LegalAmount>23.97</typ1:LegalAmount>"), purchase);
		assertTrue(printout().contains("RABAT -1.00"), printout());
		assertTrue(printout().contains("PAYBACK karta " + CARD + "\nPunkty przyznane: 12"), printout());

		LoyaltySale.readCard(CARD);
		AddonSaleWindow.sell(new String[] { "5907777000014", "-2", "4.99", "", "", "" });
		assertTrue(requests.get(requests.size() - 1).contains("RefundPurchaseEventRequest"));
		assertTrue(printout().contains("Punkty odjęte: 4"), printout());

		AddonSaleWindow.sell(new String[] { "5907777000014", "1", "4.99", "", "", "" });
		assertFalse(requests.get(requests.size() - 1).contains("Event"), "a sale without a card books nothing");
	}

	@Test
	void returnVerifiedWithoutACardCodeTakesThePointsBackFromTheReceiptsCard() throws Exception {
		Receipt2 receipt = AddonSaleWindow.newReceipt(null);
		ReceiptSaleController sale = new ReceiptSaleController(receipt, false, AppLauncher.getLogger());
		sale.setItem("5901234123457", TNumbersFactory.createNumber("-1"), TNumbersFactory.createNumber("2.50"));
		sale.setAddon("5907777000014", TNumbersFactory.createNumber("-2"), TNumbersFactory.createNumber("4.99"));
		for (int i = 0; i < 2; i++) {
			ReceiptPosition line = receipt.getPositions().addPosition(false);
			line.getLineEditor().find(i == 0 ? "5901234123457" : "5907777000014", new SearchCallback(sale, i), SearchMode.NO, false);
			line.confirm();
		}
		LoyaltySale.readCard(CARD);
		LoyaltySale returned = LoyaltySale.open(receipt);

		AppLauncher.getLoyaltySystem().createManualPayment(null).transactionVerify(returned, new NullSaleHandler());
		String refund = requests.get(requests.size() - 1);
		assertTrue(refund.contains("RefundPurchaseEventRequest") && refund.contains("<typ1:Alias>" + CARD + "</typ1:Alias>"), refund);
	}

	@Test
	void receiptPositionsAreReadByIndexAndAMissingOneIsRefused() throws Exception {
		Receipt2 receipt = AddonSaleWindow.newReceipt(null);
		ReceiptSaleController sale = new ReceiptSaleController(receipt, false, AppLauncher.getLogger());
		sale.setItem("5901234123457", TNumbersFactory.createNumber("3"), TNumbersFactory.createNumber("2.50"));
		ReceiptPosition line = receipt.getPositions().addPosition(false);
		line.getLineEditor().find("5901234123457", new SearchCallback(sale, 0), SearchMode.NO, false);
		line.confirm();
		Event event = new LoyaltyTransInfoAdapter(new TransactionSource(receipt));

		assertEquals(1, event.getItemCount());
		assertEquals("5901234123457", event.getArticleCode(0));
		event.setItemAmount(0, TNumbersFactory.createNumber("3.75"));
		assertEquals("3.75", event.getItemAmount(0).toStringFormatted("0.00"));
		assertEquals("7.50", receipt.getTotal().toStringFormatted("0.00"), "the receipt keeps its value");
		assertEquals("Pozycja transakcji lojalnościowej 1 nie została znaleziona",
				assertThrows(ItemAccessException.class, () -> event.getPositionPrice(1)).getMessage());
		assertEquals("Brak pozycji transakcji lojalnościowej: -1",
				assertThrows(ItemAccessException.class, () -> event.getPositionPrice(-1)).getMessage());
	}
}
