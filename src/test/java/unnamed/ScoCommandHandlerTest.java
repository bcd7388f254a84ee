package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The self-checkout plug-in started by the launched program (window, local PostgreSQL, the spoof
 * fiscal printer) against a Socket.IO device run here: the device's requests, the POS's status and
 * payment reports, the sale printed and saved.
 */
class ScoCommandHandlerTest {

	static final int POS = 951;
	static final ObjectMapper JSON = new ObjectMapper();

	@TempDir
	static Path dir;

	static SocketIOServer device;
	static java.net.ServerSocket terminal;
	static volatile SocketIOClient pos;
	static final Map<String, Map<String, Object>> replies = new ConcurrentHashMap<>();
	static final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
	static int nextId;

	@BeforeAll
	static void launch() throws Exception {
		int port;
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.getSocketConfig().setReuseAddress(true);
		config.setPort(port);
		device = new SocketIOServer(config);
		CountDownLatch connected = new CountDownLatch(1);
		device.addConnectListener(client -> {
			pos = client;
			connected.countDown();
		});
		device.addEventListener("POS-SCD1", Map.class, (client, data, ack) -> fromPos(client, data));
		device.start();
		terminal = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
		new Thread(ScoCommandHandlerTest::refuseEveryCard).start();
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=" + POS + "\nCardPayment=PayOne\nPlugin=ScoCommandHandler\nLogDirectory=" + dir.resolve("log")
				+ "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n"
				+ "[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\nFiscalMode=T\n[PrimaryFiscalPrinterParams]\nConnectionType=RS232\n"
				+ "[UposEft]\nPayOne_IP=127.0.0.1\nPayOne_Port=" + terminal.getLocalPort() + "\nPayOne_Language=EN\n"
				+ "[ScoCommandHandler]\nHost=127.0.0.1\nPort=" + port + "\nCashierLogin=sco_kasjer\nCashierPassword=1234\n");
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
		clean();
		DbQuery.execute(AppLauncher.localDatabase(), "insert into Operator (Login, Password, FirstName, LastName, Number, Permissions)"
				+ " values ('sco_kasjer', encode(sha256('1234'::bytea), 'hex'), 'Ewa', 'Lis', 9, 'CASHIER')", DbQuery.newParams(), "", false);
		AppLauncher.getInstance().start();
		assertTrue(connected.await(20, TimeUnit.SECONDS));
		Thread.sleep(1000);
	}

	@AfterAll
	static void shutdown() throws Exception {
		clean();
		AppLauncher.shutdown();
		device.stop();
		terminal.close();
	}

	/** A card terminal (PayOne frames) that acknowledges each command and refuses every authorisation with code 05; each connection taken hands the listening on to another thread, so the till's card services may hold several. */
	static void refuseEveryCard() {
		while (!terminal.isClosed()) {
			try (java.net.Socket s = terminal.accept()) {
				new Thread(ScoCommandHandlerTest::refuseEveryCard).start();
				java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
				java.io.OutputStream out = s.getOutputStream();
				while (true) {
					int command = in.readUnsignedShort();
					in.readFully(new byte[in.readUnsignedByte()]);
					if (command == 0x8000)
						continue;
					out.write(command == 0x0601 ? new byte[] { (byte) 0x80, 0, 0, 4, (byte) 0xFF, 2, 1, 0x43 } : new byte[] { (byte) 0x80, 0, 0 });
					in.readFully(new byte[command == 0x0601 ? 3 : 0]);
					out.write(command == 0x0601 ? new byte[] { 6, 0x1E, 1, 5 } : new byte[] { 6, 0x0F, 0 });
					in.readFully(new byte[3]);
				}
			} catch (java.io.IOException ex) {
				// the till closed the connection, or the test ended
			}
		}
	}

	private static void clean() throws Exception {
		DbConnection db = AppLauncher.localDatabase();
		if (db == null) {
			return;
		}
		for (String table : new String[] { "ReceiptPayment", "ReceiptItem", "Receipt" }) {
			DbQuery.execute(db, "delete from " + table + " where PosId = " + POS, DbQuery.newParams(), "", false);
		}
		DbQuery.execute(db, "delete from OperatorShift where OperatorId in (select OperatorId from Operator where Login = 'sco_kasjer')",
				DbQuery.newParams(), "", false);
		DbQuery.execute(db, "delete from Operator where Login = 'sco_kasjer'", DbQuery.newParams(), "", false);
	}

	@SuppressWarnings("unchecked")
	static void fromPos(SocketIOClient client, Map<String, Object> message) {
		if (Integer.valueOf(1).equals(message.get("type"))) {
			replies.put(String.valueOf(message.get("id")), message);
			return;
		}
		reports.add(message);
		client.sendEvent("SCD1-POS", Map.of("id", message.get("id"), "method", message.get("method"), "type", 1, "arguments", Map.of(),
				"results", Map.of("response", Map.of("source", message.get("method"), "state", 0, "error", Map.of()))));
	}

	/** The POS's reply to a device request, or null when none came within 5 s. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> request(String method, String arguments) throws Exception {
		String id = String.valueOf(++nextId);
		pos.sendEvent("SCD1-POS", Map.of("id", id, "method", method, "type", 0, "arguments", JSON.readValue(arguments, Map.class)));
		long end = System.currentTimeMillis() + 5000;
		while (!replies.containsKey(id) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return replies.remove(id);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> response(Map<String, Object> reply) {
		return (Map<String, Object>) ((Map<String, Object>) reply.get("results")).get("response");
	}

	/** Waits for a report of the POS (its method and arguments as JSON) that the test accepts. */
	static String awaitReport(Predicate<String> wanted) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Map<String, Object> report : reports) {
				String text = report.get("method") + " " + JSON.writeValueAsString(report.get("arguments"));
				if (wanted.test(text)) {
					reports.remove(report);
					return text;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("Brak raportu POS: " + JSON.writeValueAsString(reports));
	}

	static String printout() throws Exception {
		return Files.readString(dir.resolve("log").resolve("drukarka_fiskalna.txt"), StandardCharsets.UTF_8);
	}

	@Test
	void deviceRequestsAreAnsweredAndStatusReportedAfterLogIn() throws Exception {
		assertEquals(0, response(request("PosTest", "{}")).get("state"));
		assertNull(request("Foo", "{}"));
		Map<String, Object> wrong = request("PosLogIn", "{\"logon\":{\"userName\":\"sco_kasjer\",\"passCode\":\"9999\"}}");
		assertEquals(1, response(wrong).get("state"));
		assertEquals(0, response(request("PosLogIn", "{\"logon\":{\"userName\":\"sco_kasjer\",\"passCode\":\"1234\"}}")).get("state"));
		awaitReport(r -> r.startsWith("ScdReportPosStatus") && r.contains("\"userName\":\"sco_kasjer\""));
	}

	@Test
	void saleOfTwoProductsIsPaidInCashWithChangePrintedAndSaved() throws Exception {
		request("PosLogIn", "{\"logon\":{\"userName\":\"sco_kasjer\",\"passCode\":\"1234\"}}");
		request("PosOpenTransaction", "{}");
		request("PosAddProduct", "{\"product\":{\"productId\":\"5901234123457\",\"quantity\":2,\"price\":0,\"forcePrice\":false}}");
		awaitReport(r -> r.contains("\"amountTaxed\":500,"));
		request("PosAddProduct", "{\"product\":{\"productId\":\"5907777000014\",\"quantity\":1,\"price\":0,\"forcePrice\":false}}");
		awaitReport(r -> r.contains("\"amountTaxed\":999,"));
		request("PosAddProduct", "{\"product\":{\"productId\":\"0000000000000\",\"quantity\":1,\"price\":0,\"forcePrice\":false}}");
		awaitReport(r -> r.contains("\"state\":\"Error\""));
		assertTrue(JSON.writeValueAsString(request("PosGetError", "{}")).contains("\"logMessage\":\"Nie znaleziono towaru\""));
		request("PosPerformPayment", "{\"payment\":{\"type\":1,\"amount\":1000,\"commited\":false}}");
		awaitReport(r -> r.contains("Płatność gotówkową należy potwierdzić"));
		request("PosPerformPayment", "{\"payment\":{\"type\":0,\"amount\":999,\"commited\":false}}");
		awaitReport(r -> r.startsWith("ScdReportPaymentStatus") && r.contains("\"state\":3") && r.contains("Komunikacja z terminalem"));
		awaitReport(r -> r.startsWith("ScdReportPaymentStatus") && r.contains("\"state\":2") && r.contains("\"amount\":999") && r.contains("Odmowa terminala, kod 05"));
		Map<String, Object> unknownForm = request("PosPerformPayment", "{\"payment\":{\"type\":2,\"amount\":999,\"commited\":true}}");
		assertEquals(1, response(unknownForm).get("state"));
		assertTrue(JSON.writeValueAsString(unknownForm).contains("Nieobsługiwana forma płatności"));
		request("PosPerformPayment", "{\"payment\":{\"type\":1,\"amount\":2000,\"commited\":true}}");
		awaitReport(r -> r.contains("Płatność zaakceptowana"));
		String finished = awaitReport(r -> r.contains("\"state\":\"TransactionFinished\""));
		assertTrue(finished.contains("\"amountAccepted\":2000") && finished.contains("\"amountChange\":1001"), finished);
		assertEquals(0, response(request("PosCloseTransaction", "{}")).get("state"));
		DataRow saved = DbQuery.queryOne(AppLauncher.localDatabase(), "select Status, TotalBrutto, (select count(*) from ReceiptItem i where"
				+ " i.PosId = r.PosId and i.ReceiptId = r.ReceiptId) as Items, Type, o.Login, p.Value, p.Change from Receipt r"
				+ " left join Operator o on o.OperatorId = r.OperatorId join ReceiptPayment p on p.PosId = r.PosId and p.ReceiptId = r.ReceiptId"
				+ " where r.PosId = " + POS + " order by r.ReceiptId desc limit 1", DbQuery.newParams(), null, false);
		assertEquals(1, saved.getInteger("Status"));
		assertEquals(ReceiptListWindow.RECEIPT_TYPE, saved.getInteger("Type"));
		assertEquals("sco_kasjer", saved.getString("Login"));
		assertEquals("20.00/10.01", saved.getDecimal("Value").setScale(2) + "/" + saved.getDecimal("Change").setScale(2));
		assertEquals(0, saved.getDecimal("TotalBrutto").compareTo(new java.math.BigDecimal("9.99")));
		assertEquals(2, saved.getInteger("Items"));
		assertTrue(printout().contains("Woda mineralna 1,5 l 2 x 2.50 = 5.00"));
		assertTrue(printout().contains("Reszta 10.01"));
	}

	@Test
	void groupsAreFoundByPartOfTheirNameAndTheDrawerOpens() throws Exception {
		String groups = JSON.writeValueAsString(request("PosGetGroupData", "{\"criteria\":{\"groupName\":\"NAP\",\"groupId\":\"\"}}"));
		assertTrue(groups.contains("Napoje"));
		assertTrue(!groups.contains("Usługi"));
		request("PosInvokeEvent", "{\"data\":{\"type\":5}}");
		assertTrue(printout().contains("[szuflada otwarta]"));
	}

	@Test
	void receiptDiscountsAreCappedAndAnUnpaidReceiptIsSavedCancelled() throws Exception {
		Receipt2 receipt = SummaryFactory.create(Tristate.YES, true, false, false, true, true, false, null, false, false, false,
				pl.com.galnolix.utilities.numbers.TNumbersFactory.ZERO, pl.com.galnolix.utilities.numbers.TNumbersFactory.ZERO,
				false, BooleanOption.NO, false, false, false, false, false, false, DiscountMode2.VDPR_STANDARD, 0, false);
		ReceiptPosition editor = receipt.getPositions().addPosition(true);
		editor.getLineEditor().find("5907777000014", new SaleItem2("5907777000014", 3, 0, false), SearchMode.NO, false);
		editor.commit();
		editor.getLineEditor().find("9001", new SaleItem2("9001", 1, 120, true), SearchMode.NO, false);
		editor.commit();
		assertEquals("16.17", receipt.getTotal().toStringFormatted("0.00"));
		receipt.addDiscount(DiscountType.RATE, pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber(10), DiscountSource.NOT_DEFINED);
		assertEquals("1.62", receipt.getDiscount().toStringFormatted("0.00"));
		receipt.addDiscount(DiscountType.VALUE, pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber(50), DiscountSource.NOT_DEFINED);
		assertEquals("0.00", receipt.getTotal().toStringFormatted("0.00"));
		receipt.getPositions().removePosition(0, true);
		assertEquals(0, receipt.getPositions().get(0).getIndex());
		receipt.addDiscount(DiscountType.VALUE, pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber(0.5), DiscountSource.NOT_DEFINED);
		assertEquals("0.70", receipt.getTotal().toStringFormatted("0.00"));
		receipt.close(false, null);
		DataRow saved = DbQuery.queryOne(AppLauncher.localDatabase(), "select Status from Receipt where PosId = " + POS + " and ReceiptId = "
				+ receipt.getNumber(), DbQuery.newParams(), null, false);
		assertNotNull(saved);
		assertEquals(2, saved.getInteger("Status"));
	}

	@Test
	void remoteSaleListsPaymentFormsPagesListsAndFindsProducts() throws Exception {
		PaymentController controller = new PaymentController(null, AppLauncher.getLogger(), true);
		List<Integer> items = new java.util.ArrayList<>();
		for (int i = 0; i < 25; i++) {
			items.add(i);
		}
		assertEquals(List.of(20, 21, 22, 23, 24), controller.paginate(items, 10, 3));
		Exception wrongPage = org.junit.jupiter.api.Assertions.assertThrows(Exception.class, () -> controller.paginate(items, 10, 0));
		assertEquals("Niewłaściwe parametry: 10 | 0", wrongPage.getMessage());
		String payments = controller.getPaymentList().toString();
		assertTrue(payments.contains("{\"name\":\"Karta\",\"id\":\"1\",\"iconType\":\"cc\"}"), payments);
		assertTrue(payments.contains("{\"name\":\"Gotówka\",\"id\":\"0\",\"iconType\":\"null\"}"), payments);
		assertEquals(499, controller.findProductByCode("5907777000014").getInt("price", 0));
		org.junit.jupiter.api.Assertions.assertThrows(LoyaltyException.class, () -> controller.findProductByCode("0000000000000"));
	}

	@Test
	void remoteSalePaysByTheIdOfItsPaymentList() throws Exception {
		DialogService dialogs = (DialogService) java.lang.reflect.Proxy.newProxyInstance(DialogService.class.getClassLoader(),
				new Class<?>[] { DialogService.class }, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
		Receipt2 receipt = SummaryFactory.create(Tristate.YES, true, false, false, true, true, false, null, false, false, false,
				pl.com.galnolix.utilities.numbers.TNumbersFactory.ZERO, pl.com.galnolix.utilities.numbers.TNumbersFactory.ZERO,
				false, BooleanOption.NO, false, false, false, false, false, false, DiscountMode2.VDPR_STANDARD, 0, false);
		Exception refused = org.junit.jupiter.api.Assertions.assertThrows(Exception.class, () -> new PaymentController(dialogs, AppLauncher.getLogger(), true)
				.runPayment("1", pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber("12.34"), receipt));
		assertEquals("Operacja zakończona niepowodzeniem: Odmowa terminala, kod 05", refused.getMessage());
	}

	@Test
	void importedPositionGoesOnTheReceiptByItsFirstKnownCode() throws Exception {
		Receipt2 receipt = SummaryFactory.create(Tristate.YES, true, false, false, true, true, false, null, false, false, false,
				pl.com.galnolix.utilities.numbers.TNumbersFactory.ZERO, pl.com.galnolix.utilities.numbers.TNumbersFactory.ZERO,
				false, BooleanOption.NO, false, false, false, false, false, false, DiscountMode2.VDPR_STANDARD, 0, false);
		assertTrue(ProductImporter.addProductByCode(2, 2500, "P", "Pizza", List.of("X", "5901234123457"), receipt.getPositions(), null, receipt));
		assertEquals("50.00", receipt.getTotal().toStringFormatted("0.00"));
		assertTrue(!ProductImporter.addProductByCode(1, 100, "Q", "Zupa", List.of("X", "Y"), receipt.getPositions(), null, receipt));
		assertEquals(1, receipt.getPositions().size());
	}
}
