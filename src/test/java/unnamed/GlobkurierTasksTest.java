package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Globkurier calls of the Fetch/Save/Validate tasks, against a local HTTP server. */
class GlobkurierTasksTest {

	/** What the server answers per path ("/order/validate" -> 204 ""), and what it was sent. */
	private final Map<String, Object[]> answers = new HashMap<>();
	private final List<String> requests = new ArrayList<>();
	private final List<String> events = new ArrayList<>();
	private HttpServer server;
	private GlobkurierService service;
	@TempDir
	Path dir;

	private final ProcessingResult listener = new ProcessingResult() {
		public void start(String title) {
			events.add("start " + title);
		}

		public void addMessage(LogSeverity severity, String message) {
			events.add(severity + " " + message);
		}

		public void finish() {
			events.add("finish");
		}
	};

	@BeforeEach
	void startServer() throws IOException {
		answers.put("/v1/auth/login", new Object[] { 200, "{\"token\":\"T1\"}", null });
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(ex.getRequestMethod() + " " + path + (ex.getRequestURI().getQuery() == null ? "" : "?" + ex.getRequestURI().getQuery())
					+ " " + ex.getRequestHeaders().getFirst("Authorization") + (body.isEmpty() ? "" : " " + body));
			Object[] a = answers.getOrDefault(path, new Object[] { 404, "{}", null });
			byte[] out = ((String) a[1]).getBytes(StandardCharsets.UTF_8);
			if (a[2] != null) {
				ex.getResponseHeaders().add("Content-Disposition", (String) a[2]);
			}
			ex.sendResponseHeaders((Integer) a[0], out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		service = new GlobkurierService(new AppLogger(Logger.getLogger("test")), "http://127.0.0.1:" + server.getAddress().getPort() + "/v1",
				"a@b.pl", "secret", dir.toString());
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	@Test
	void statesOfACountryAreFetchedAfterSigningIn() {
		answers.put("/v1/states", new Object[] { 200, "[{\"id\":1,\"name\":\"Mazowieckie\"},{\"id\":2,\"name\":\"Małopolskie\"}]", null });
		FetchStatesTask task = new FetchStatesTask(service, new CountryQuery(5), listener);
		task.run();
		assertEquals(2, task.states.getItems().get(1).getId());
		assertEquals("Małopolskie", task.states.getItems().get(1).toString());
		assertEquals(List.of("POST /v1/auth/login null {\"email\":\"a@b.pl\",\"password\":\"secret\"}",
				"GET /v1/states?countryId=5 Bearer T1"), requests);
		assertEquals(List.of("start Stany/regiony", "finish"), events);
	}

	@Test
	void serverAndSignInErrorsGoToTheListener() {
		answers.put("/v1/points", new Object[] { 500, "awaria", null });
		FetchPickupPointsTask points = new FetchPickupPointsTask(service, new ParcelLockerQuery(5, true, "Krakow"), listener);
		points.run();
		assertNull(points.points);
		assertNotNull(points.responseError);
		assertEquals("GET /v1/points?id=0&productId=5&isCashOnDeliveryAddonSelected=true&city=Krakow Bearer T1", requests.get(1));
		assertTrue(events.get(1).startsWith("ERROR HTTP 500"), events.get(1));
		assertEquals("finish", events.get(2));

		answers.put("/auth/login", new Object[] { 401, "{}", null });
		FetchCountriesTask countries = new FetchCountriesTask(new GlobkurierService(new AppLogger(Logger.getLogger("test")),
				"http://127.0.0.1:" + server.getAddress().getPort(), "a@b.pl", "zle", dir.toString()), listener);
		countries.run();
		assertNull(countries.countries);
		assertEquals(401, countries.apiError.getCode());
	}

	@Test
	void labelsAndConfirmationsAreAskedByHashOrCarrierNumber() throws IOException {
		answers.put("/v1/order/labels", new Object[] { 200, "%PDF-1.4 etykieta", "attachment; filename=\"label.pdf\"" });
		answers.put("/v1/report/salesMargin/confirmation", new Object[] { 200, "{\"carrierNumber\":\"0001234\"}", null });
		FetchOrderLabelsTask labels = new FetchOrderLabelsTask(service, "abc123", listener);
		labels.run();
		assertEquals(dir.resolve("label.pdf").toString(), labels.labels);
		assertEquals("%PDF-1.4 etykieta", Files.readString(dir.resolve("label.pdf")));
		FetchSalesMarginJsonTask json = new FetchSalesMarginJsonTask(service, "0001234", false, listener);
		json.run();
		assertEquals("0001234", json.result.getShipment().getCarrierNumber());
		new FetchSalesMarginPdfTask(service, "H1", true, listener).run();
		assertEquals(List.of("GET /v1/order/labels?orderHashes[]=abc123 Bearer T1",
				"GET /v1/report/salesMargin/confirmation?type=json&carrierNumber=0001234 Bearer T1",
				"GET /v1/report/salesMargin/confirmation?hash=H1 Bearer T1"), requests.subList(1, 4));
		assertTrue(Files.exists(dir.resolve("confirmation")));
	}

	@Test
	void templatesAreFilteredByNameAndSaved() {
		answers.put("/v1/order/productTemplate", new Object[] { 200, "[]", null });
		new FetchProductTemplatesTask(service, "paczka", listener).run();
		new FetchProductTemplatesTask(service, "", listener).run();
		ParcelOrder template = new ParcelOrder("Mała", "książki");
		template.setParcel(10, 20, 30, TNumbersFactory.createNumber("2.5"), 1, 0);
		template.setSender("Jan", "Nowak", "1", "", "Polna", "Kraków", 1, 0, "30-001", "j@n.pl", "600100200", "", "");
		template.setReceiver("Ewa", "Lis", "2", "3", "Leśna", "Gdańsk", 1, 0, "80-001", "e@l.pl", "600200300", "", "");
		assertThrows(NullPointerException.class, () -> new ParcelOrder("Bez paczki", "").toJson());
		SaveProductTemplateTask save = new SaveProductTemplateTask(service, template, listener);
		save.run();
		assertEquals("[]", save.saveResult);
		assertEquals("GET /v1/order/productTemplate?filters[name]=paczka Bearer T1", requests.get(1));
		assertEquals("GET /v1/order/productTemplate Bearer T1", requests.get(2));
		assertTrue(requests.get(3).startsWith("POST /v1/order/productTemplate Bearer T1 {"), requests.get(3));
		assertTrue(requests.get(3).contains("\"name\":\"Mała\""), requests.get(3));
	}

	@Test
	void anOrderIsValidatedSavedAndTracked() {
		ShipmentRequest order = new ShipmentRequest("książki", TNumbersFactory.createNumber("100"), "", "PICKUP", "", "",
				new ArrayList<>(List.of(3)), TNumbersFactory.createNumber("5"));
		order.setInsurance(1, TNumbersFactory.createNumber("150.5"));
		order.setParcel(10, 20, 30, TNumbersFactory.createNumber("2.5"), 1, 0);
		order.setSender("Jan", "Nowak", "1", "", "Polna", "Kraków", 1, 0, "30-001", "j@n.pl", "600100200", "", "");
		order.setReceiver("Ewa", "Lis", "2", "3", "Leśna", "Gdańsk", 1, 0, "", "e@l.pl", "600200300", "", "");
		answers.put("/v1/order/validate", new Object[] { 204, "", null });
		ValidateOrderTask ok = new ValidateOrderTask(service, order, listener);
		ok.run();
		assertEquals("", ok.validationResult);
		answers.put("/v1/order/validate", new Object[] { 400, "Brak kodu pocztowego", null });
		ValidateOrderTask bad = new ValidateOrderTask(service, order, listener);
		bad.run();
		assertEquals("Brak kodu pocztowego", bad.validationResult);
		// validation leaves the sales margin out; add-ons are the ids, then the insurance with its value
		assertTrue(requests.get(1).contains("\"declaredValue\":\"100.00\""), requests.get(1));
		assertTrue(requests.get(1).endsWith("\"addons\":[{\"id\":3},{\"id\":1,\"value\":\"150.50\"}]}"), requests.get(1));
		assertTrue(!requests.get(1).contains("salesMargin"), requests.get(1));
		// saving sends the margin and gives back the number and hash that tracking and labels use
		answers.put("/v1/order", new Object[] { 200, "{\"number\":\"GK1\",\"hash\":\"h1\",\"price\":{\"lineId\":1}}", null });
		answers.put("/v1/order/tracking", new Object[] { 200, "{\"number\":\"GK1\",\"status\":\"NEW\"}", null });
		CreateOrderTask save = new CreateOrderTask(service, order, listener);
		save.run();
		assertEquals("h1", save.createdOrder.getHash());
		assertTrue(requests.get(3).startsWith("POST /v1/order Bearer T1 {") && requests.get(3).contains("\"salesMargin\":\"5.00\""), requests.get(3));
		FetchOrderTrackingTask tracking = new FetchOrderTrackingTask(service, save.createdOrder.getNumber(), listener);
		tracking.run();
		assertNotNull(tracking.tracking);
		assertEquals("GET /v1/order/tracking?orderNumber=GK1 Bearer T1", requests.get(4));
	}

	@Test
	void theInsuranceIsSentAlsoWithoutAddonIds() {
		ShipmentRequest order = new ShipmentRequest("książki", TNumbersFactory.createNumber("100"), "", "PICKUP", "", "", null, null);
		order.setInsurance(1, TNumbersFactory.createNumber("150.5"));
		order.setParcel(10, 20, 30, TNumbersFactory.createNumber("2.5"), 1, 0);
		order.setSender("Jan", "Nowak", "1", "", "Polna", "Kraków", 1, 0, "30-001", "j@n.pl", "600100200", "", "");
		order.setReceiver("Ewa", "Lis", "2", "3", "Leśna", "Gdańsk", 1, 0, "80-001", "e@l.pl", "600200300", "", "");
		answers.put("/v1/order/validate", new Object[] { 204, "", null });
		new ValidateOrderTask(service, order, listener).run();
		assertTrue(requests.get(1).endsWith("\"addons\":[{\"id\":1,\"value\":\"150.50\"}]}"), requests.get(1));
	}

	@Test
	void theCourierDialogsCallsGiveTheTaskResultsOrThrowTheirErrors() throws Exception {
		answers.put("/v1/countries", new Object[] { 200, "[{\"id\":1,\"name\":\"Polska\",\"code\":\"PL\",\"postCodeRequired\":true,\"vat\":true}]", null });
		ServiceOption poland = (ServiceOption) service.fetchServiceOptions(null).getServices().get(0);
		assertEquals("PL", poland.getCountryCode());
		assertTrue(poland.requiresPostcode() && poland.hasVat());
		ShipmentRequest order = new ShipmentRequest("książki", null, "", "PICKUP", "", "", new ArrayList<>(), null);
		order.setParcel(10, 20, 30, TNumbersFactory.createNumber("2.5"), 1, 2);
		order.setSender("", "Nowak", "1", "", "Polna", "Kraków", 1, 0, "30-001", "j@n.pl", "600100200", "", "");
		order.setReceiver("Ewa", "Lis", "2", "3", "Leśna", "Gdańsk", 1, 0, "80-001", "e@l.pl", "600200300", "", "");
		answers.put("/v1/order/validate", new Object[] { 400, "Nadawca -> Brak danych w polu: Nazwa", null });
		assertEquals("Nadawca -> Brak danych w polu: Nazwa", service.validateOrder(order, null));
		answers.put("/v1/order", new Object[] { 500, "awaria", null });
		assertThrows(ServerException.class, () -> service.create(order, null));
		answers.put("/v1/order", new Object[] { 200, "{\"number\":\"GK2\",\"hash\":\"h2\",\"price\":{\"lineId\":1}}", null });
		assertEquals("GK2", service.create(order, null).getNumber());
	}
}
