package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class HoppayProviderTest {

	@TempDir
	Path dir;
	HttpServer server;
	final List<String> requests = new ArrayList<>();

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			requests.add(path + " " + ex.getRequestHeaders().getFirst("Authorization") + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String body = path.endsWith("/request") ? "{\"paymentId\":5}" : path.endsWith("/status") ? "{\"status\":\"FULLY_COMPLETED\"}" : "{\"exception\":{\"message\":\"Bad\",\"code\":42}}";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(body.contains("exception") ? 400 : 200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	/** Chooses BLIK in the menu and types the code into any other dialog. */
	private static CashierDisplay display(List<String> shown) {
		return (CashierDisplay) Proxy.newProxyInstance(CashierDisplay.class.getClassLoader(), new Class<?>[] { CashierDisplay.class }, (p, m, a) -> {
			if (m.getName().equals("showMessage"))
				shown.add((String) a[0]);
			if (m.getName().equals("showDialog")) {
				String text = "Aplikacja;BLIK".equals(a[2]) ? "BLIK" : "777123";
				return (DialogResult2) Proxy.newProxyInstance(DialogResult2.class.getClassLoader(), new Class<?>[] { DialogResult2.class },
						(p2, m2, a2) -> m2.getName().equals("getButton") ? ButtonResult2.Ok : text);
			}
			return m.getReturnType() == boolean.class ? false : null;
		});
	}

	@Test
	void blikSaleIsRequestedAndPolledUntilCompleted() throws Exception {
		Files.writeString(dir.resolve("pcpos7.conf"), "[UposEft]\nHoppay_Address=http://127.0.0.1:" + server.getAddress().getPort() + "\n");
		Files.writeString(dir.resolve("hoppay_token.dat"), "T");
		Printer printer = (Printer) Proxy.newProxyInstance(Printer.class.getClassLoader(), new Class<?>[] { Printer.class }, (p, m, a) -> m.getReturnType() == int.class ? 40 : null);
		PaymentProcess service = PaymentFactory.createPaymentProcess(ConfigFactory.getSection(new DeviceDescriptor(dir.resolve("pcpos7.conf")), "UposEft"),
				printer, LoggerFactory.getRootLogger(), false, dir.toString(), "dev1", "1234567890", "7.1.25");
		PaymentRequest request = new PaymentRequest(CardOperationType.CPD_Sale, TNumbersFactory.createNumber("12.50"));
		List<String> shown = new ArrayList<>();
		service.createHandler(display(shown)).execute(request);
		assertTrue(request.isSuccess(), request.getErrorMessage());
		assertEquals("Transakcja zaakceptowana.", shown.get(shown.size() - 1));
		String sale = requests.get(0);
		assertTrue(sale.startsWith("/json/payment/request Bearer T "), sale);
		for (String part : new String[] { "\"method\":\"BLIK\"", "\"paymentAmount\":1250", "\"currency\":\"PLN\"", "\"code\":\"777123\"" })
			assertTrue(sale.contains(part), sale);
		assertTrue(requests.get(1).startsWith("/json/payment/status Bearer T "), requests.get(1));
	}

	@Test
	void serviceErrorAndMissingTokenAreReported() {
		PaymentApiClient client = new PaymentApiClient(LoggerFactory.getRootLogger(), "http://127.0.0.1:" + server.getAddress().getPort());
		CodedException2 e = assertThrows(CodedException2.class, () -> client.refundPayment(5, "", TNumbersFactory.createNumber("1"), ""));
		assertTrue(e.getMessage().startsWith("Brak tokenu autoryzacyjnego."));
		assertTrue(requests.isEmpty());
		client.setAuthToken("T");
		e = assertThrows(CodedException2.class, () -> client.refundPayment(5, "", TNumbersFactory.createNumber("1"), ""));
		assertEquals("Błąd zwrócony przez serwis: Bad [42]", e.getMessage());
	}
}
