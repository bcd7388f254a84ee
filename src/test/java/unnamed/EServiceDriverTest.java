package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The eService driver, chosen by the card-service factory, polling a terminal that the test plays over TCP. */
class EServiceDriverTest {

	@TempDir
	Path dir;
	private final List<String> got = Collections.synchronizedList(new ArrayList<>());
	private final List<String> printed = Collections.synchronizedList(new ArrayList<>());

	/** Idle until the sale starts, then ended with result; the result line is "OK;" + result. */
	private PaymentRequest run(String result, List<String> shown) throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			Files.writeString(dir.resolve("pcpos7.conf"), "[UposEft]\neService2_IP=127.0.0.1\neService2_Port=" + server.getLocalPort() + "\n");
			Thread terminal = new Thread(() -> {
				try (Socket s = server.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
						PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
					boolean started = false;
					String line;
					while ((line = in.readLine()) != null) {
						got.add(line);
						started |= line.startsWith("SALE");
						out.print((line.equals("STATUS") ? "OK;" + (started ? "06" : "00") + ";1;1;;0;0;" : line.equals("RESULT") ? "OK;" + result : "OK") + "\n");
						out.flush();
					}
				} catch (Exception ex) {
					got.add(ex.toString());
				}
			});
			terminal.start();
			ReceiptData printer = (ReceiptData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ReceiptData.class }, (p, m, a) -> {
				printed.add(m.getName());
				return m.getReturnType() == int.class ? 40 : null;
			});
			PaymentProcess service = CardServiceFactory.createCardService("eService2", dir.toString(), "", "", "", LoggerFactory.getRootLogger(),
					null, null, printer, null, null, ConfigFactory.getSection(new DeviceDescriptor(dir.resolve("pcpos7.conf")), "UposEft"), null);
			PaymentRequest request = new PaymentRequest(CardOperationType.CPD_Sale, TNumbersFactory.createNumber("12.50"));
			service.createHandler(PayOneDriverTest.display(shown)).execute(request);
			terminal.join(5000);
			return request;
		}
	}

	@Test
	void acceptedWithPinPrintsPinSlip() throws Exception {
		List<String> shown = new ArrayList<>();
		PaymentRequest request = run("00;1250;0;01;1;7;261217;101500;************1111;000123;Zaakceptowano", shown);
		assertTrue(request.isSuccess(), request.getErrorMessage());
		assertEquals(List.of("STATUS", "SALE;1250;;", "STATUS", "RESULT"), got);
		assertTrue(printed.contains("printPinSlip"), printed.toString());
		assertEquals("Transakcja zaakceptowana.", shown.get(shown.size() - 1));
	}

	@Test
	void refusedResultFailsAndPrintsDeclineSlip() throws Exception {
		PaymentRequest request = run("01;1250;0;01;0;8;261217;101600;************1111;;Brak środków", new ArrayList<>());
		assertFalse(request.isSuccess());
		assertEquals("Transakcja odrzucona. Brak środków", request.getErrorMessage());
		assertTrue(printed.contains("printDeclineSlip"), printed.toString());
	}
}
