package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.jni.ProgramSettings;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The First Data driver, chosen by the card-service factory, over a socat pseudo-terminal pair; the test plays the terminal. */
class FirstDataDriverTest {

	@TempDir
	Path dir;
	private Process socat;
	private final List<String> got = Collections.synchronizedList(new ArrayList<>());

	@BeforeEach
	void pair() throws Exception {
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir.resolve("pos"), "pty,raw,echo=0,link=" + dir.resolve("term")).start();
		for (int i = 0; i < 50 && !Files.exists(dir.resolve("term")); i++)
			Thread.sleep(100);
	}

	@AfterEach
	void unpair() {
		socat.destroy();
	}

	private static void send(OutputStream out, String body) throws Exception {
		byte[] bytes = (body + "\u0003").getBytes(StandardCharsets.UTF_8);
		byte lrc = 0;
		for (byte b : bytes)
			lrc ^= b;
		out.write(2);
		out.write(bytes);
		out.write(lrc);
		out.flush();
	}

	/** Plays the terminal with the settings given: it starts the operation, shows a text, then ends it with status and record (hex). */
	private Thread terminal(String settings, String status, String record) throws Exception {
		Files.writeString(dir.resolve("pcpos7.conf"), "[UposEft]\nFirstData_Port=" + dir.resolve("pos") + "\nFirstData_TimeoutSec=5\n" + settings);
		Thread terminal = new Thread(() -> {
			try (InputStream in = Files.newInputStream(dir.resolve("term")); OutputStream out = Files.newOutputStream(dir.resolve("term"))) {
				for (int frame = 0; frame < 2; frame++) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					int c;
					while ((c = in.read()) != 3)
						if (c != 2)
							body.write(c);
					in.read();
					got.add(body.toString(StandardCharsets.UTF_8));
					if (frame == 0) {
						send(out, "2841000\u001c0\u001c0");
					} else {
						send(out, "2820010\u001c1\u001c0\u001cWłóż kartę\u001c\u001c0");
						send(out, "2810000\u001c\u001c\u001c1\u001c" + status + "\u001d" + record);
					}
				}
			} catch (Exception ex) {
				got.add(ex.toString());
			}
		});
		terminal.start();
		return terminal;
	}

	private TerminalConfig config() throws Exception {
		return ConfigFactory.getSection(new DeviceDescriptor(dir.resolve("pcpos7.conf")), "UposEft");
	}

	private FiscalPrinterApi printer() {
		return new SpoofFiscalPrinter(null, LoggerFactory.getRootLogger(), dir.toString(), false, false);
	}

	/** Runs the operation on the service, its slips printed on the spoof fiscal printer in dir. */
	private PaymentRequest run(CardOperationType type, String amount, String status, String record) throws Exception {
		Thread terminal = terminal("", status, record);
		ReceiptData slips = CardServiceDefaults.createPaymentService(printer(), "FirstData", null);
		PaymentProcess service = CardServiceFactory.createCardService("FirstData", dir.toString(), "", "", "", LoggerFactory.getRootLogger(),
				null, null, slips, null, slips, config(), null);
		PaymentRequest request = new PaymentRequest(type, TNumbersFactory.createNumber(amount));
		service.createHandler(PayOneDriverTest.display(new ArrayList<>())).execute(request);
		terminal.join(10000);
		return request;
	}

	@Test
	void saleSendsTwelveDigitAmountAndIsAccepted() throws Exception {
		PaymentRequest request = run(CardOperationType.CPD_Sale, "12.34", "0", "9F02060000000012341B080730303030303130");
		assertTrue(request.isSuccess(), request.getErrorMessage());
		assertTrue(got.get(0).startsWith("2841111\u001c0\u001c"), got.get(0));
		assertEquals("2811011\u001c00\u001c000000001234\u001c\u001c\u001c\u001c\u001c\u001c\u001c\u001c0", got.get(1));
		String slip = Files.readString(dir.resolve("drukarka_fiskalna.txt"));
		assertTrue(slip.contains("TRANSAKCJA ZAAKCEPTOWANA") && !slip.contains("NIEZATWIERDZONA"), slip);
	}

	@Test
	void saleOffersCashBackWhenItsSettingIsOn() throws Exception {
		Thread terminal = terminal("FirstData_CashBack=T\n", "0", "9F0206000000001234");
		PaymentTerminal till = new PaymentTerminal();
		till.initialize(new ProgramSettings(), "FirstData", printer(), config(), LoggerFactory.getRootLogger());
		till.setAmountDue(TNumbersFactory.createNumber("12.34"));
		CompletableFuture<Void> paid = CompletableFuture.runAsync(() -> {
			try {
				till.startPayment(print -> 0);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		boolean asked = false;
		for (int i = 0; i < 50 && !asked; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof CardPaymentDialog && ((CardPaymentDialog) w).noButton != null && ((CardPaymentDialog) w).noButton.isShowing()) {
					asked = true;
					EventQueue.invokeAndWait(((JButton) ((CardPaymentDialog) w).noButton.getComponent(0))::doClick);
				}
		}
		paid.get(20, TimeUnit.SECONDS);
		terminal.join(10000);
		till.close();
		assertTrue(asked);
		assertEquals("2811011\u001c00\u001c000000001234\u001c\u001c\u001c\u001c\u001c\u001c\u001c\u001c0", got.get(1));
	}

	@Test
	void dayLimitStatusDeclinesWithItsText() throws Exception {
		PaymentRequest request = run(CardOperationType.CPD_Refund, "5.00", "4421", "");
		assertFalse(request.isSuccess());
		assertEquals("Przekroczenie dziennego limitu kwoty karty.", request.getErrorMessage());
		assertTrue(got.get(1).startsWith("2811011\u001c20\u001c000000000500"), got.get(1));
	}
}
