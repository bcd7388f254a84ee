package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The fuel-station plug-ins as the program starts them from [Application] Plugin, against the
 * dispenser controller's and the Spark gateway's stand-ins: the forecourt API's sale, invoice and
 * daily report, and a pay-at-pump reservation and payment.
 */
class FuelPumpPluginsTest {

	static final int POS = 961;
	static final HttpClient HTTP = HttpClient.newHttpClient();

	@TempDir
	Path dir;
	Process station;
	Process gateway;
	int stationPort;

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static Process stub(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		for (int i = 0; i < 120; i++) {
			try (Socket s = new Socket("127.0.0.1", Integer.parseInt(args[1]))) {
				return p;
			} catch (java.io.IOException e) {
				Thread.sleep(250);
			}
		}
		throw new IllegalStateException("stand-in not started: " + args[0]);
	}

	void launch(int stationPort, String plugin) throws Exception {
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=" + POS + "\nPlugin=" + plugin.substring(0, plugin.indexOf(']')) + "\nLogDirectory="
				+ dir.resolve("log") + "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\n"
				+ "UserName=postgres\n[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\nFiscalMode=T\n[PrimaryFiscalPrinterParams]\n"
				+ "ConnectionType=RS232\n[UposEft]\n[PetrolService]\nServerIP=127.0.0.1\nServerPortNumber=" + stationPort + "\nSignal=None\n["
				+ plugin + "CashierLogin=pco_kasjer\nCashierPassword=1234\n");
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
		clean();
		DbQuery.execute(AppLauncher.localDatabase(), "insert into Operator (Login, Password, FirstName, LastName, Number, Permissions)"
				+ " values ('pco_kasjer', encode(sha256('1234'::bytea), 'hex'), 'Jan', 'Pompa', 8, 'CASHIER')", DbQuery.newParams(), "", false);
		AppLauncher.getInstance().start();
	}

	@BeforeEach
	void station() throws Exception {
		stationPort = freePort();
		station = stub("stubs/PetrolServerStub.java", String.valueOf(stationPort));
	}

	@AfterEach
	void stop() throws Exception {
		clean();
		AppLauncher.shutdown();
		station.destroy();
		if (gateway != null) {
			gateway.destroy();
		}
	}

	static void clean() throws Exception {
		for (String sql : new String[] {"delete from ReceiptPayment where PosId = " + POS, "delete from ReceiptItem where PosId = " + POS,
				"delete from Receipt where PosId = " + POS, "delete from FiscalValue where ReportId in (select ReportId from FiscalReport"
						+ " where OperatorId in (select OperatorId from Operator where Login = 'pco_kasjer'))",
				"delete from FiscalReport where OperatorId in (select OperatorId from Operator where Login = 'pco_kasjer')",
				"delete from OperatorShift where OperatorId in (select OperatorId from Operator where Login = 'pco_kasjer')",
				"delete from Operator where Login = 'pco_kasjer'"}) {
			DbQuery.execute(AppLauncher.localDatabase(), sql, DbQuery.newParams(), "", false);
		}
	}

	static String[] call(String method, String url, String body) throws Exception {
		HttpResponse<String> r = HTTP.send(HttpRequest.newBuilder(URI.create(url)).method(method,
				body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build(),
				HttpResponse.BodyHandlers.ofString());
		return new String[] {String.valueOf(r.statusCode()), r.body()};
	}

	static String dispenserState(String api, int n) throws Exception {
		return new JsonObject(call("GET", api + "/dispensers/" + n, null)[1]).getString("status");
	}

	static void waitFor(String api, int n, String state) throws Exception {
		for (int i = 0; i < 40 && !state.equals(dispenserState(api, n)); i++) {
			Thread.sleep(250);
		}
		assertEquals(state, dispenserState(api, n));
	}

	static DataRow lastReceipt() {
		return DbQuery.queryOne(AppLauncher.localDatabase(), "select Status, TotalBrutto from Receipt where PosId = " + POS
				+ " order by ReceiptId desc", DbQuery.newParams(), null, false);
	}

	@Test
	void forecourtApiSellsFuelAndSavesTheDailyReport() throws Exception {
		int port = freePort();
		launch(stationPort, "FuelPumpController]\nPort=" + port + "\n");
		String api = "http://127.0.0.1:" + port + "/api";
		waitFor(api, 1, "READY");

		String[] unknown = call("GET", api + "/dispensers/9", null);
		assertEquals("400", unknown[0]);
		assertTrue(unknown[1].contains("Brak dystrybutora o numerze: 9"), unknown[1]);
		assertEquals("200", call("POST", api + "/dispensers/1/filling", "{\"volume\":10,\"fuelCode\":\"5900000000011\"}")[0]);
		waitFor(api, 1, "LOCK");

		JsonObject doc = new JsonObject(call("POST", api + "/documents", "{\"customerInfo\":{\"nip\":\"\",\"cardCode\":\"\",\"id\":\"\"},\"items\":["
				+ "{\"productCode\":\"5900000000011\",\"quantity\":10,\"dispenserNumber\":1,\"hoseCode\":\"01-1\",\"tankCode\":\"01\"},"
				+ "{\"productCode\":\"5901234123457\",\"quantity\":2,\"dispenserNumber\":0,\"hoseCode\":\"\",\"tankCode\":\"\"}]}")[1]);
		assertEquals(69.9, doc.getDouble("total"), 0.001);
		assertEquals(2, doc.getArray("items").size());
		String[] sold = call("POST", api + "/transactions", "{\"uuid\":\"" + doc.getString("uuid") + "\",\"transactionType\":\"RECEIPT\","
				+ "\"docNumber\":\"\",\"printerFiscalNumber\":\"\",\"printerReportNumber\":\"\"}");
		assertEquals("200", sold[0], sold[1]);
		assertEquals(1, lastReceipt().getInteger("Status"));
		assertEquals(0, new java.math.BigDecimal("69.90").compareTo(lastReceipt().getDecimal("TotalBrutto")));
		waitFor(api, 1, "READY");

		String[] invoice = call("POST", api + "/transactions", "{\"transactionType\":\"INVOICE\",\"docNumber\":\"\",\"printerFiscalNumber\":\"\","
				+ "\"printerReportNumber\":\"\",\"freeDispenser\":false,\"customerInfo\":{\"nip\":\"\",\"cardCode\":\"\",\"id\":\"\"},\"items\":["
				+ "{\"productCode\":\"5901234123457\",\"quantity\":1,\"priceFinalBrt\":2.5,\"dispenserNumber\":0,\"hoseCode\":\"\",\"tankCode\":\"\"}]}");
		assertTrue(invoice[1].contains("Brak przypisanego klienta"), invoice[1]);
		String[] wz = call("POST", api + "/transactions", "{\"transactionType\":\"WZ\",\"docNumber\":\"WZ/7/2026\",\"printerFiscalNumber\":\"\","
				+ "\"printerReportNumber\":\"\",\"freeDispenser\":false,\"customerInfo\":{\"nip\":\"\",\"cardCode\":\"FLOTA1\",\"id\":\"\"},\"items\":["
				+ "{\"productCode\":\"5901234123457\",\"quantity\":1,\"priceFinalBrt\":2.5,\"dispenserNumber\":0,\"hoseCode\":\"\",\"tankCode\":\"\"}]}");
		assertEquals("200", wz[0], wz[1]);
		String printed = Files.readString(dir.resolve("log").resolve("drukarka_fiskalna.txt"));
		assertTrue(printed.substring(printed.lastIndexOf("=====")).contains("WZ nr WZ/7/2026\nNIEFISKALNY\nOdbiorca: Flota poziom 1"), printed);
		assertEquals(SaleReceipt.WZ_TYPE + " WZ/7/2026", DbQuery.queryOne(AppLauncher.localDatabase(), "select Type || ' ' || DocNr as Doc from Receipt"
				+ " where PosId = " + POS + " order by ReceiptId desc", DbQuery.newParams(), null, false).getString("Doc"));
		String[] report = call("POST", api + "/fiscalReports", "{\"receiptTotalizers\":[{\"brt\":\"107.00\",\"vat\":\"7.00\",\"taxRate\":\"7\"}],"
				+ "\"fiscalReportNumber\":6,\"receiptCount\":1}");
		assertEquals("406", report[0]);
		assertTrue(report[1].contains("Brak stawki VAT w bazie: rate[7.00]"), report[1]);
	}

	@Test
	void sparkPaymentReservesThePumpAndBooksTheSale() throws Exception {
		int hooks = freePort();
		int gatewayPort = freePort();
		gateway = stub("stubs/SparkGatewayStub.java", String.valueOf(gatewayPort), "pos1", "s3cret", "hook", "http://127.0.0.1:" + hooks);
		String spark = "http://127.0.0.1:" + gatewayPort + "/stub";
		launch(stationPort, "SparkPetrolPlugin]\nPort=" + hooks + "\nSparkUrl=http://127.0.0.1:" + gatewayPort
				+ "\nClientId=pos1\nClientSecret=s3cret\nWebhookSecret=hook\nCustomerCardLevel0=FLOTA0\nCustomerCardLevel1=FLOTA1\n"
				+ "CustomerCardLevel2=FLOTA2\nCustomerCardAvia=AVIA\n");

		String[] unknown = call("POST", "http://127.0.0.1:" + hooks + "/nieznany", "{}");
		assertEquals("404", unknown[0]);
		assertTrue(new JsonObject(unknown[1]).getString("timestamp").startsWith(java.time.LocalDate.now() + "T"), unknown[1]);
		assertTrue(call("POST", spark + "/reserve", "{\"posId\":\"pump-1-2\",\"badSign\":true}")[1].contains("\"errorCode\":999"));
		assertTrue(call("POST", spark + "/reserve", "{\"posId\":\"pump-1-2\"}")[1].contains("\"errorCode\":76"));
		AppLauncher.getPetrolService().startFillingByVolume(2, pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber(5), "5900000000011",
				false, "");
		Thread.sleep(5000);
		assertTrue(call("POST", spark + "/reserve", "{\"posId\":\"pump-1-2\"}")[1].contains("\"posStatus\":200"));
		String tx = "";
		for (int i = 0; i < 40 && tx.isEmpty(); i++) {
			Thread.sleep(250);
			String all = call("GET", spark + "/transactions", null)[1];
			tx = all.contains("T1") ? "T1" : "";
		}
		assertTrue(call("POST", spark + "/pay", "{\"transactionId\":\"" + tx + "\"}")[1].contains("\"posStatus\":200"));
		for (int i = 0; i < 40 && lastReceipt() == null; i++) {
			Thread.sleep(250);
		}
		assertEquals(1, lastReceipt().getInteger("Status"));
		assertEquals(0, new java.math.BigDecimal("32.45").compareTo(lastReceipt().getDecimal("TotalBrutto")));
	}
}
