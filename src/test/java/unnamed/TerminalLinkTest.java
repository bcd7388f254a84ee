package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Pekao and FROB terminals through their factories, against a peer on the token-packet link. */
class TerminalLinkTest {

	private static final Charset LINK = Charset.forName("ISO-8859-2");

	@TempDir
	Path dir;

	/** Runs one request; the peer answers each packet it gets with the packets (";"-joined) that answer gives. */
	private PaymentRequest run(boolean pekao, CardOperationType type, Function<String[], List<String>> answer, List<String> got)
			throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					InputStream in = s.getInputStream();
					ByteArrayOutputStream frame = new ByteArrayOutputStream();
					for (int b; (b = in.read()) != -1;) {
						if (b == 3) {
							String text = frame.toString(LINK);
							got.add(text);
							for (String reply : answer.apply(text.split(";", -1)))
								s.getOutputStream().write(("\u0002" + reply + "\u0003").getBytes(LINK));
							frame.reset();
						} else if (b != 2) {
							frame.write(b);
						}
					}
				} catch (Exception e) {
				}
			});
			peer.start();
			String link = "127.0.0.1;" + server.getLocalPort();
			AppLogger log = LoggerFactory.getRootLogger();
			PaymentProcess service = pekao ? PekaoDriverFactory.createDriver(dir.resolve("cardData").toString(), "KASA1", null, log, null, link, false, false)
					: FrobDriverFactory.create(dir.resolve("cardData").toString(), "KASA1", null, log, null, link, false);
			PaymentRequest request = new PaymentRequest(type, TNumbersFactory.createNumber(10));
			service.createHandler(PayOneDriverTest.display(new ArrayList<>())).execute(request);
			service.close();
			peer.join(2000);
			return request;
		}
	}

	@Test
	void pekaoSaleEndsOnItsOwnTokenAndDayReportSendsCode20() throws Exception {
		List<String> got = new ArrayList<>();
		PaymentRequest sale = run(true, CardOperationType.CPD_Sale,
				f -> f[1].equals("S1") ? List.of(f[0] + ";I1;Włóż kartę;", f[0] + ";SB;0;OK;") : List.of(), got);
		assertTrue(sale.isSuccess(), sale.getErrorMessage());
		String[] payment = got.get(0).split(";", -1);
		assertEquals(List.of("S1", "S", "KASA1", "1000", "PLN", "0", "0"),
				List.of(payment[1], payment[2], payment[4], payment[5], payment[6], payment[7], payment[8]));

		PaymentRequest other = run(true, CardOperationType.CPD_Sale, f -> List.of("X;I1;Włóż kartę;", "X;SB;0;OK;"), new ArrayList<>());
		assertFalse(other.isSuccess());
		assertTrue(other.getErrorMessage().startsWith("Terminal przysłał odpowiedź na inny komunikat"));

		got.clear();
		assertTrue(run(true, CardOperationType.CPD_DayReport, f -> List.of(), got).isSuccess());
		assertTrue(got.get(0).endsWith(";R1;20;Zamknięcie dnia na kasie"), got.get(0));
	}

	@Test
	void frobDeclineIsShownAndPairingStoresTheKey() throws Exception {
		PaymentRequest sale = run(false, CardOperationType.CPD_Sale,
				f -> f[1].equals("S1") ? List.of(f[0] + ";I1;Włóż kartę;", "K1;K1;;", "K2;K2;SPRZEDAZ 10.00;", "K3;K3;;", f[0] + ";S2;1;Odmowa;;")
						: List.of(), new ArrayList<>());
		assertFalse(sale.isSuccess());
		assertEquals("Odmowa", sale.getErrorMessage());
		assertEquals("SPRZEDAZ 10.00\n", java.nio.file.Files.readString(dir.resolve("cardData").resolve(ReceiptHandler.LAST_RECEIPT)));

		List<String> got = new ArrayList<>();
		PaymentRequest pairing = run(false, CardOperationType.CPD_Pairing,
				f -> f[1].equals("B1") ? List.of(f[0] + ";B2;0;") : f[1].equals("B3") ? List.of(f[0] + ";B4;0;") : List.of(), got);
		assertTrue(pairing.isSuccess(), pairing.getErrorMessage());
		assertTrue(got.get(0).contains(";B1;100;"), got.get(0));
		assertEquals(got.get(1).split(";")[2], ThreadUtils.bytesToHex(MessageCodec.loadKey(dir.resolve("cardData").toString())));
	}

	@Test
	void itCardSaleSendsAmountAndReadsTheTerminalsResult() throws Exception {
		List<String> got = new ArrayList<>();
		try (ServerSocket server = new ServerSocket(0)) {
			Thread peer = new Thread(() -> {
				for (String result : new String[] { "R|00|OK|123456", "R|51|Brak środków|" }) {
					try (Socket s = server.accept()) {
						InputStream in = s.getInputStream();
						ByteArrayOutputStream frame = new ByteArrayOutputStream();
						for (int b; (b = in.read()) != 3;)
							frame.write(b);
						in.read();
						got.add(frame.toString(LINK).substring(1));
						s.getOutputStream().write(6);
						for (String text : new String[] { "P|Włóż kartę", result }) {
							byte[] data = (text + "\u0003").getBytes(LINK);
							byte sum = 0;
							for (byte b : data)
								sum ^= b;
							s.getOutputStream().write(2);
							s.getOutputStream().write(data);
							s.getOutputStream().write(sum);
							in.read();
						}
					} catch (Exception e) {
					}
				}
			});
			peer.start();
			Path conf = dir.resolve("pcpos7.conf");
			java.nio.file.Files.writeString(conf, "[UposEft]\nITC_TypeConnection=TCP\nITC_HostIP=127.0.0.1\nITC_PortIP=" + server.getLocalPort()
					+ "\nITC_Timeout=30\n");
			PaymentProcess service = ConnectionFactory2.createConnection(null, ConfigFactory.getSection(new DeviceDescriptor(conf), "UposEft"),
					LoggerFactory.getRootLogger(), false);
			assertEquals(30000, ((ITCardConnection) service).timeoutMs);
			List<String> shown = new ArrayList<>();
			PaymentRequest sale = new PaymentRequest(CardOperationType.CPD_Sale, TNumbersFactory.createNumber(12.34));
			service.createHandler(PayOneDriverTest.display(shown)).execute(sale);
			assertTrue(sale.isSuccess(), sale.getErrorMessage());
			assertEquals("S|000000001234|000000000000", got.get(0));
			assertTrue(shown.contains("Włóż kartę"));
			PaymentRequest declined = new PaymentRequest(CardOperationType.CPD_Sale, TNumbersFactory.createNumber(50));
			service.createHandler(PayOneDriverTest.display(shown)).execute(declined);
			assertFalse(declined.isSuccess());
			assertEquals("Brak środków", declined.getErrorMessage());
			peer.join(2000);
		}
	}
}
