package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.pos72db.ExtensionModule;

/** The delivery tracking engine on the local database (DeliveryDatabase) against a delivery service run here. */
class DeliveryTrackingTest extends RolledBackDbTest {

	private final List<String> requests = new ArrayList<>();
	private HttpServer server;

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	@Test
	void driversAndOrdersGoOutAndTheirDeliveryStateComesBack() throws Exception {
		Map<String, String> answers = Map.of("/Employee/Sync", "{\"Success\":true,\"Data\":{\"Items\":[{\"DriverId\":7}]}}",
				"/Order/Sync", "{\"Success\":true,\"Data\":{\"Items\":[{\"ExternalId\":\"T-1\"}]}}",
				"/Order/GetOrderDetails", "{\"Success\":true,\"Data\":{\"Orders\":[{\"ExternalId\":\"T-1\",\"DeliveryStatus\":2,"
						+ "\"RealDeliveryDate\":\"2026-01-02 10:00:00\"}],\"Employees\":[{\"ExternalId\":7,\"IsRouteStarted\":true,\"RouteId\":3}],"
						+ "\"LastSyncDate\":\"2026-01-02 10:05:00\"}}");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] out = answers.get(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		sql("delete from Receipt where Type = 20");
		sql("insert into Operator (Login, FirstName, LastName, ExternalId, IsCarDriver) values ('sdt_driver', 'Jan', 'Nowak', '7', 1),"
				+ " ('sdt_cashier', 'Ewa', 'Lis', '9', 0)");
		sql("insert into Customer (Code, Name, Phone, City) values ('SDT1', 'Firma', '600100200', 'Kraków')");
		sql("insert into Receipt (PosId, ReceiptId, Type, LastUpdate, CustomerId, KitchenOrderNumber, GastroInDelivery, TransactionUUID,"
				+ " DeliveryDriverId, TotalBrutto, TotalNetto) select 973, 1, 20, localtimestamp, CustomerId, ' 15 ', 1, 'T-1',"
				+ " (select OperatorId from Operator where Login = 'sdt_driver'), 32.00, 29.63 from Customer where Code = 'SDT1'");
		sql("insert into ReceiptItem (PosId, ReceiptId, ReceiptItemId, Name, Quantity, Value) values (973, 1, 1, 'Zupa', 2, 32.00)");
		DeliveryDatabase database = new DeliveryDatabase(con);
		SmartDeliveryTrackEngine engine = new SmartDeliveryTrackEngine(new AppLogger(Logger.getLogger("test")),
				"http://127.0.0.1:" + server.getAddress().getPort(), "tok", "42", database, 42);

		engine.syncOperators();
		assertTrue(requests.get(0).contains("\"ExternalId\":7,\"FirstName\":\"Jan\",\"LastName\":\"Nowak\""), requests.get(0));
		assertFalse(requests.get(0).contains("Ewa"));
		DocumentHeader driver = database.getOperatorByExternalId("7").getHeader("OperatorId");
		assertEquals("true", database.getExtensionValue(driver, ExtensionModule.smartDeliveryTrack, "SDTIsActive"));

		DateTime start = DateFormatter.of(1900, 1, 1);
		engine.syncOrders(start);
		assertTrue(requests.get(1).contains("\"ExternalId\":\"T-1\""), requests.get(1));
		assertTrue(requests.get(1).contains("\"ClientPhoneNo\":\"600100200\"") && requests.get(1).contains("\"EmployeeExternalId\":7")
				&& requests.get(1).contains("\"productName\":\"Zupa\"") && requests.get(1).contains("\"DailyNumber\":\"15\""), requests.get(1));

		engine.syncDeliveryStatus(DateFormatter.now(), start);
		assertEquals("2", text("select Description from ReceiptDescription where PosId = 973 and ReceiptId = 1 and DescriptionType = 152"));
		assertEquals("true", database.getExtensionValue(driver, ExtensionModule.smartDeliveryTrack, "SDTIsRouteStarted"));
		assertEquals("3", database.getExtensionValue(driver, ExtensionModule.smartDeliveryTrack, "SDTRouteId"));
		assertEquals("", database.getExtensionValue(driver, ExtensionModule.smartDeliveryTrack, "SDTPlannedReturnTime"));
		assertFalse(database.getParameter("TSDTRemoteLastTime").isEmpty());

		// the service has told of the order since its last change: it is not sent again
		engine.syncOrders(start);
		assertEquals(3, requests.size());
	}

	private void sql(String statement) throws ImportException {
		DbQuery.execute(con, statement, DbQuery.newParams(), (String) null, false);
	}

	private String text(String query) {
		return DbQuery.queryOne(con, query, DbQuery.newParams(), null, false).getString("Description");
	}
}
