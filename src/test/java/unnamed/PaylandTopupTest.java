package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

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

	/** Clicks the button of the prepaid window that has that text. */
	private static void click(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				((AbstractButton) child).doClick();
			} else if (child instanceof Container) {
				click((Container) child, text);
			}
		}
	}

	/** The prepaid window of the launched program: the eVoucher device sells nothing; after a sale printed any device may be picked. */
	@Test
	void windowSaysTheVoucherDeviceSellsNothingAndAFinishedSaleFreesTheDeviceList(@TempDir Path dir) throws Exception {
		List<String> requests = new ArrayList<>();
		String result = "<result><status>ACCEPTED</status><transactionId>T7</transactionId></result>";
		HttpServer server = service(requests,
				"<ns1:topupResponse xmlns:ns1=\"http://is.bluemedia.pl/\"><order><amount>20</amount></order>" + result + "</ns1:topupResponse>",
				"<ns1:queryTopupResponse xmlns:ns1=\"http://is.bluemedia.pl/\">" + result.replace("ACCEPTED", "CONFIRMED") + "</ns1:queryTopupResponse>");
		Path products = dir.resolve("products.csv"), library = dir.resolve("libevcli.so"), conf = dir.resolve("pcpos7.conf");
		Files.writeString(products, "P1;Online;3;5-200;Orange;23%\n");
		Files.writeString(library, "");
		Files.writeString(conf, "[Application]\nPosNumber=963\nLogDirectory=" + dir.resolve("log") + "\nPrepaidService=PRPPayland2Service;PRPPePService\n"
				+ "[pl.com.galnolix.prepaid.devices.payland2.TPayland2Service]\nPrepaidHost=http://127.0.0.1:" + server.getAddress().getPort()
				+ "/topup\nPrepaidProductListPath=" + products + "\n[PRPPePService]\nPosId=K01\nAddress=http://127.0.0.1:" + server.getAddress().getPort()
				+ "/ws/\nLibraryPath=" + library + "\n[LocalDatabase]\n"
				+ "Drivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n"
				+ "[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\n");
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
		try {
			Deque<String> answers = new ArrayDeque<>(List.of("doładowanie numeru", "P1 5-200", "20", "600100200"));
			List<String> messages = new ArrayList<>();
			PrepaidWindow window = new PrepaidWindow(null) {
				@Override
				public DialogResult select(String title, String[] options) {
					return inputText(title, false);
				}

				@Override
				public DialogResult inputText(String prompt, boolean hidden) {
					return new RegistrationClientTest.ScriptedDialog(answers.poll()).inputText(prompt, hidden);
				}

				@Override
				public void setMessage(String message) {
					messages.add(message);
				}
			};
			JComboBox<?> devices = (JComboBox<?>) window.getContentPane().getComponent(0);
			devices.setSelectedItem("PRPPePService");
			for (String button : new String[] { "Sprzedaż", "Zatwierdź", "Drukuj" }) {
				click(window, button);
				assertEquals("Urządzenie PRPPePService nie prowadzi tu sprzedaży", messages.get(messages.size() - 1), button);
			}

			devices.setSelectedItem("PRPPayland2Service");
			for (String button : new String[] { "Sprzedaż", "Zatwierdź", "Drukuj" }) {
				click(window, button);
			}
			assertTrue(messages.contains("\"Payland\": Oderwij wydruk dla klienta"), messages.toString());
			assertTrue(devices.isEnabled());
			window.dispose();
		} finally {
			AppLauncher.shutdown();
			server.stop(0);
		}
	}
}
