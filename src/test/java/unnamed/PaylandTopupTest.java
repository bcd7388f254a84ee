package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class PaylandTopupTest {

	private static final String ENVELOPE = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>%s</S:Body></S:Envelope>";

	/** A top-up service answering each request with the next reply; the requests are kept. */
	private static HttpServer service(List<String> requests, String... bodies) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/topup", ex -> {
			requests.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String body = bodies[Math.min(requests.size(), bodies.length) - 1];
			byte[] reply = String.format(ENVELOPE, body).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(body.contains("Fault>") ? 500 : 200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		return server;
	}

	private static PrepaidDeviceRegistry devices(Path dir, int port) throws Exception {
		Path products = dir.resolve("products.csv");
		Files.writeString(products, "P1;Online;3;5-200;Orange;23%\nB1;Kod;16;50;Paysafecard;zw\n");
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPrepaidService=PRPPayland2Service;Nieznany\nBillService=BILPayland2Service\n"
				+ "[pl.com.galnolix.prepaid.devices.payland2.TPayland2Service]\nPrepaidHost=http://127.0.0.1:" + port + "/topup\n"
				+ "PrepaidProductListPath=" + products + "\n");
		PrepaidDeviceRegistry registry = new PrepaidDeviceRegistry();
		registry.open(ConfigFactory.load(conf.toString()), new PrepaidReceiptPrinter(), new Customer(), LoggerFactory.getLogger());
		return registry;
	}

	@Test
	void onlineTopUpIsSentAcceptedAndAFaultIsRefused(@TempDir Path dir) throws Exception {
		List<String> requests = new ArrayList<>();
		String result = "<result><status>ACCEPTED</status><transactionId>T7</transactionId></result>";
		HttpServer server = service(requests,
				"<ns1:topupResponse xmlns:ns1=\"http://is.bluemedia.pl/\"><order><amount>20</amount></order>" + result + "</ns1:topupResponse>",
				"<ns1:queryTopupResponse xmlns:ns1=\"http://is.bluemedia.pl/\">" + result.replace("ACCEPTED", "CONFIRMED") + "</ns1:queryTopupResponse>",
				"<S:Fault><faultcode>S:Server</faultcode><faultstring>ClientException: brak</faultstring><detail>"
						+ "<ns1:ClientException xmlns:ns1=\"http://is.bluemedia.pl/\"><code>-111</code></ns1:ClientException></detail></S:Fault>");
		try {
			PrepaidDeviceRegistry registry = devices(dir, server.getAddress().getPort());
			assertEquals(2, registry.listDevices().length);
			assertNull(registry.getDevice("Nieznany"));
			PaymentDevice device = (PaymentDevice) registry.getDevice("PRPPayland2Service");
			SessionView session = device.createSession();
			DeviceView view = (DeviceView) session;
			ConfirmRequest context = new ConfirmRequest() {
				public void showMessage(String message) {
				}

				public void setStatus(String status) {
				}

				public boolean confirm(String question) {
					return false;
				}
			};
			assertEquals("Operacja niedozwolona", assertThrows(DeviceException.class, () -> view.printPrepaids(context)).getMessage());

			PrepaidItem[] items = session.addPrepaid(new RegistrationClientTest.ScriptedDialog("doładowanie numeru", "P1 5-200", "20", "600100200"), null);
			assertEquals(1, items.length);
			view.acceptSession(context, "", null);
			assertEquals(SessionState.ss_3Accepted, view.getState());
			assertTrue(requests.get(0).contains("<description>600100200</description>"), requests.get(0));
			assertTrue(requests.get(0).contains("<amount>20</amount>"));
			assertTrue(requests.get(1).contains("<sessionId>T7</sessionId>"), requests.get(1));
			assertTrue(String.join("\n", items[0].getCopyReceipt(40)).contains("Status: CONFIRMED"));

			RegistrationClientTest.ScriptedDialog failing = new RegistrationClientTest.ScriptedDialog("doładowanie numeru", "P1 5-200", "30", "600100200");
			assertNotNull(device.createSession().addPrepaid(failing, null));
			assertEquals("Błąd podczas transakcji!\nOperacja odrzucona: Brak wystarczających środków", failing.messages.get(failing.messages.size() - 1));
		} finally {
			server.stop(0);
		}
	}
}
