package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The launched program (local PostgreSQL, the spoof fiscal printer): restaurant-platform orders of
 * a hub run here put on receipts, and the courier parcel's product created in the product table.
 */
class DeliveryOrdersTest {

	static final int POS = 972;
	/** o0 lacks the summary's amounts and is passed over; o3 is paid in cash, for which no form is mapped. */
	static final String ORDERS = "{\"orders\":[{\"id\":\"o0\",\"status\":\"CREATED\"}," + summary("o1", "ONLINE") + "," + summary("o2", "CASH")
			+ "," + summary("o3", "CASH") + "]}";
	static final Map<String, String> ANSWERS = Map.of("/v1/locations/L1/orders", ORDERS,
			"/v1/orders/o1", "{\"id\":\"o1\",\"displayId\":\"A1\",\"paymentMethod\":\"ONLINE\",\"tip\":0,\"positions\":["
					+ "{\"name\":\"Woda\",\"remarks\":\"\",\"count\":2,\"baseUnitPrice\":300,\"externalIds\":[\"X1\",\"5901234123457\"]},"
					+ "{\"name\":\"Sok\",\"remarks\":\"\",\"count\":1,\"baseUnitPrice\":499,\"externalIds\":[\"5907777000014\"]}]}",
			"/v1/orders/o2", "{\"id\":\"o2\",\"displayId\":\"A2\",\"paymentMethod\":\"CASH\",\"tip\":0,\"positions\":["
					+ "{\"name\":\"Burger\",\"remarks\":\"\",\"count\":1,\"baseUnitPrice\":3500,\"externalIds\":[\"BURGER-99\"]}]}",
			"/v1/orders/o3", "{\"id\":\"o3\",\"displayId\":\"A3\",\"paymentMethod\":\"CASH\",\"tip\":0,\"positions\":["
					+ "{\"name\":\"Woda\",\"remarks\":\"\",\"count\":1,\"baseUnitPrice\":250,\"externalIds\":[\"5901234123457\"]}]}");

	@TempDir
	static Path dir;
	static HttpServer hub;
	static final List<String> posted = new CopyOnWriteArrayList<>();

	static String summary(String id, String method) {
		return "{\"id\":\"" + id + "\",\"status\":\"CREATED\",\"paymentMethod\":\"" + method
				+ "\",\"dailyCounter\":1,\"discount\":0,\"net\":900,\"tax\":72,\"tip\":0,\"total\":972}";
	}

	@BeforeAll
	static void launch() throws Exception {
		hub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		hub.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (!body.isEmpty())
				posted.add(ex.getRequestURI().getPath() + " " + body);
			byte[] out = ANSWERS.getOrDefault(ex.getRequestURI().getPath(), "{}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		hub.start();
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=" + POS + "\nLogDirectory=" + dir.resolve("log")
				+ "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n"
				+ "[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\nFiscalMode=T\n[PrimaryFiscalPrinterParams]\nConnectionType=RS232\n");
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
		String form = DbQuery.queryOne(AppLauncher.localDatabase(), "select PaymentFormId from PaymentForm where Code = 'KARTA'",
				DbQuery.newParams(), null, false).getString("PaymentFormId");
		Files.writeString(conf, Files.readString(conf) + "[RestimoRestHub]\nCOM_Host=http://127.0.0.1:" + hub.getAddress().getPort()
				+ "\nAPIKey=k\nLocationId=L1\nMapPaymentFormOnline=" + form + "\n");
		AppLauncher.loadConfiguration(conf.toString());
		clean();
	}

	@AfterAll
	static void shutdown() throws Exception {
		clean();
		AppLauncher.shutdown();
		hub.stop(0);
	}

	static void clean() throws Exception {
		for (String sql : new String[] { "delete from ReceiptPayment where PosId = " + POS, "delete from ReceiptItem where PosId = " + POS,
				"delete from Receipt where PosId = " + POS, "delete from Towar where Kod in ('PG00042', 'PG00043')" })
			DbQuery.execute(AppLauncher.localDatabase(), sql, DbQuery.newParams(), (String) null, false);
	}

	@Test
	void ordersOfTheHubArePutOnReceiptsOrRejected() throws Exception {
		new RestimoRestHub(AppLauncher.getConfig(), AppLauncher.getLogger(), null).synchronize();
		DataRow receipt = DbQuery.queryOne(AppLauncher.localDatabase(), "select DocNr, Status, TotalBrutto, (select count(*) from ReceiptItem i"
				+ " where i.PosId = r.PosId and i.ReceiptId = r.ReceiptId) as Items from Receipt r where PosId = " + POS, DbQuery.newParams(), null, false);
		assertEquals("P/" + POS + "/1", receipt.getString("DocNr"));
		assertEquals(1, receipt.getInteger("Status"));
		assertEquals(0, receipt.getDecimal("TotalBrutto").compareTo(new java.math.BigDecimal("10.99")));
		assertEquals(2, receipt.getInteger("Items"));
		assertEquals(List.of("/v1/orders/o1/status {\"status\":\"ACCEPTED\",\"receiptNumber\":\"P/" + POS + "/1\"}",
				"/v1/orders/o2/status {\"status\":\"REJECTED\",\"rejectionReason\":\"Nieznany produkt w bazie lokalnej\"}",
				"/v1/orders/o3/status {\"status\":\"REJECTED\",\"rejectionReason\":\"Brak formy płatności dla CASH\"}"), posted);
	}

	@Test
	void theParcelProductIsCreatedWithItsCodeAndRate() throws Exception {
		int unit = DbQuery.queryOne(AppLauncher.localDatabase(), "select min(UnitId) as Id from Unit", DbQuery.newParams(), null, false).getInteger("Id");
		int group = DbQuery.queryOne(AppLauncher.localDatabase(), "select min(ProductGroupId) as Id from ProductGroup", DbQuery.newParams(), null, false)
				.getInteger("Id");
		GlobkurierProductCreator creator = new GlobkurierProductCreator("Paczka kurierska", TNumbersFactory.ZERO, "23", unit, group);
		creator.createProduct("42");
		assertEquals("PG00042", creator.getItem().getCode());
		DataRow row = DbQuery.queryOne(AppLauncher.localDatabase(), "select Nazwa, Stawka, TypTowaru from Towar where Kod = 'PG00042'",
				DbQuery.newParams(), null, false);
		assertEquals("Paczka kurierska", row.getString("Nazwa"));
		assertEquals(23, row.getDecimal("Stawka").intValue());
		assertEquals(FuelType.SERVICE.ordinal(), row.getInteger("TypTowaru"));

		GlobkurierProductCreator exempt = new GlobkurierProductCreator("Zwolniona", TNumbersFactory.ZERO, "0", unit, group);
		exempt.createProduct("43");
		assertEquals(-1, DbQuery.queryOne(AppLauncher.localDatabase(), "select Stawka from Towar where Kod = 'PG00043'", DbQuery.newParams(), null,
				false).getDecimal("Stawka").intValue());

		Exception missing = assertThrows(Exception.class, () -> new GlobkurierProductCreator("X", TNumbersFactory.ZERO, "7", unit, group).createProduct("44"));
		assertTrue(missing.getMessage().contains("Błąd podczas tworzenia towaru w bazie PC-POS: X"));
		assertEquals("Brak stawki 7.00% w bazie", missing.getCause().getMessage());
		assertTrue(assertThrows(ConfigurationException.class, () -> new GlobkurierProductCreator("X", TNumbersFactory.ZERO, "23", -1, group))
				.getMessage().startsWith("Jednostka miary nie została wskazana"));
	}
}
