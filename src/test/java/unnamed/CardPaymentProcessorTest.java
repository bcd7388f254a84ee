package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The PeP TLV terminal driver over a socat pseudo-terminal pair, the test playing the terminal. */
class CardPaymentProcessorTest {

	@TempDir
	Path dir;
	private Process socat;
	private final MessageChannel frames = new MessageChannel("", LoggerFactory.getRootLogger(), 0, 8, 0, 1, 0, 0);
	private final List<String> shown = Collections.synchronizedList(new ArrayList<>());
	private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
	private final List<Object> printed = Collections.synchronizedList(new ArrayList<>());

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

	private CashierDisplay display() {
		return (CashierDisplay) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CashierDisplay.class }, (p, m, a) -> {
			if (m.getName().equals("showMessage"))
				shown.add((String) a[0]);
			if (m.getName().equals("askYesNo"))
				asked.add((String) a[0]);
			return m.getReturnType() == boolean.class ? false : null;
		});
	}

	private ReceiptData printer() {
		return (ReceiptData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ReceiptData.class }, (p, m, a) -> {
			printed.add(m.getName().endsWith("Slip") ? ((ResultReceiptData) a[0]).getStan() : a != null && a.length > 0 ? a[0] : m.getName());
			return m.getReturnType() == int.class ? 40 : null;
		});
	}

	private static TlvMessage next(MessageChannel channel, InputStream in) throws Exception {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != MessageChannel.ETX)
			frame.write(c);
		frame.write(c);
		frame.write(in.read());
		return new TlvMessage(channel, frame.toByteArray());
	}

	private byte[] reply(OperationCode op, String data, TlvElement... elements) {
		return frames.buildMessage(ProtocolDirection.UP1_toPC, TerminalMessageType.tt_01CardPayment, op, data, elements);
	}

	/** Runs the operation with the terminal played by peer (given what the till sent first and the stream to answer on). */
	private PaymentRequest run(CardOperationType type, String amount, Peer peer) throws Exception {
		Files.writeString(dir.resolve("pcpos7.conf"), "[UposEft]\nPeP_Port=" + dir.resolve("pos") + "\nPeP_TimeoutSec=2\n");
		List<Throwable> failed = new ArrayList<>();
		Thread terminal = new Thread(() -> {
			try (InputStream in = Files.newInputStream(dir.resolve("term")); OutputStream out = Files.newOutputStream(dir.resolve("term"))) {
				peer.play(next(frames, in), in, bytes -> {
					try {
						out.write(bytes);
						out.flush();
					} catch (Exception ex) {
						throw new IllegalStateException(ex);
					}
				});
			} catch (Throwable ex) {
				failed.add(ex);
			}
		});
		terminal.start();
		PaymentProcess service = PePDriverFactory.create(null, ConfigFactory.getSection(new DeviceDescriptor(dir.resolve("pcpos7.conf")), "UposEft"),
				printer(), printer(), LoggerFactory.getRootLogger(), null, false, dir.resolve("reports").toString(), null, false, "PeP", "");
		PaymentRequest request = new PaymentRequest(type, TNumbersFactory.createNumber(amount));
		service.createHandler(display()).execute(request);
		terminal.join(10000);
		assertEquals(List.of(), failed);
		return request;
	}

	interface Peer {
		void play(TlvMessage first, InputStream in, Consumer<byte[]> out) throws Exception;
	}

	@Test
	void saleIsAcceptedAndItsSlipPrinted() throws Exception {
		List<Integer> tags = new ArrayList<>();
		PaymentRequest request = run(CardOperationType.CPD_Sale, "10.00", (first, in, out) -> {
			first.elements.forEach(e -> tags.add(e.getTag()));
			assertEquals(OperationCode.op_01StartApplication, first.operation);
			assertEquals("10.00", first.elements.get(1).getNumber().toStringFormatted("0.00"));
			out.accept(reply(OperationCode.op_52Progress, "1"));
			out.accept(reply(OperationCode.op_51EndTransaction, "0", TlvElement.ofInt((byte) 0xDF, (byte) 0x03, 123, 2),
					TlvElement.ofText((byte) 0xDF, (byte) 0x09, "Jan", CharsetId.UTF8), TlvElement.ofText((byte) 0xDF, (byte) 0x50, "1", CharsetId.UTF8)));
		});
		assertEquals(List.of(0x0001, 0xDF02, 0xDF0B, 0xDF11, 0xDFA1), tags);
		assertTrue(request.isSuccess(), request.getErrorMessage());
		assertTrue(shown.contains("Oczekiwanie na odczyt karty."));
		assertTrue(shown.contains("Transakcja zaakceptowana."));
		assertTrue(printed.contains(123), printed.toString());
	}

	@Test
	void declineAndCurrencyQuestion() throws Exception {
		PaymentRequest request = run(CardOperationType.CPD_Sale, "123.45", (first, in, out) -> {
			out.accept(reply(OperationCode.op_70CashierDialog, "", TlvElement.ofText((byte) 0xDF, (byte) 0x02, "12345", CharsetId.UTF8),
					TlvElement.ofText((byte) 0xDF, (byte) 0x92, "EUR", CharsetId.UTF8), TlvElement.ofText((byte) 0xDF, (byte) 0x90, "5000", CharsetId.UTF8),
					TlvElement.ofInt((byte) 0xDF, (byte) 0x91, 2, 1), TlvElement.ofInt((byte) 0xDF, (byte) 0x93, 443478, 3)));
			TlvMessage answer = next(frames, in);
			assertEquals(OperationCode.op_71CashierDialogResult, answer.operation);
			assertEquals(1, answer.elements.get(0).getInt());
			out.accept(reply(OperationCode.op_51EndTransaction, "1"));
		});
		assertFalse(request.isSuccess());
		assertEquals("Transakcja odrzucona. Przez centrum autoryzacyjne.", request.getErrorMessage());
		assertTrue(asked.get(0).contains("123.45 PLN") && asked.get(0).contains("50.00 EUR"), asked.toString());
	}

	@Test
	void dayReportIsSavedAndPrinted() throws Exception {
		PaymentRequest request = run(CardOperationType.CPD_DayReport, "0", (first, in, out) -> {
			assertEquals(0x0072, first.elements.get(0).getTag());
			out.accept(reply(OperationCode.op_51EndTransaction, "0"));
			assertEquals(0x0070, next(frames, in).elements.get(0).getTag());
			out.accept(reply(OperationCode.op_55RaportHeadline, "1", TlvElement.ofInt((byte) 0xDF, (byte) 0x54, 0, 1)));
			out.accept(reply(OperationCode.op_56RaportData, "1", TlvElement.ofInt((byte) 0xDF, (byte) 0x01, 1, 1),
					TlvElement.ofAmount((byte) 0xDF, (byte) 0x02, TNumbersFactory.createNumber("12.50"), 4, true), TlvElement.ofInt((byte) 0xDF, (byte) 0x03, 7, 2)));
			out.accept(reply(OperationCode.op_51EndTransaction, "0"));
		});
		assertTrue(request.isSuccess(), request.getErrorMessage());
		String report = Files.readString(Files.list(dir.resolve("reports")).findFirst().orElseThrow());
		assertTrue(report.contains("liczba: 1") && report.contains("7 SALE") && report.contains("12.50"), report);
		assertTrue(printed.stream().anyMatch(p -> p instanceof BalanceReport));
	}

	@Test
	void silentTerminalOrBadFrameEndsThePayment() throws Exception {
		PaymentRequest silent = run(CardOperationType.CPD_Sale, "10.00", (first, in, out) -> { });
		assertEquals("Przekroczony czas oczekiwania na odpowiedź terminala", silent.getErrorMessage());
		assertTrue(asked.get(0).startsWith("Wystapił błąd podczas przetwarzania operacji."), asked.toString());
		PaymentRequest garbled = run(CardOperationType.CPD_Sale, "10.00", (first, in, out) -> {
			byte[] frame = reply(OperationCode.op_51EndTransaction, "0");
			frame[frame.length - 1] ^= 1;
			out.accept(frame);
		});
		assertEquals("Błędna suma kontrolna ramki terminala", garbled.getErrorMessage());
	}

	@Test
	void frameWhoseChecksumIsEtxIsRead() {
		for (int i = 0;; i++) {
			byte[] frame = reply(OperationCode.op_51EndTransaction, "1", TlvElement.ofInt((byte) 0xDF, (byte) 0x03, i, 2));
			if (frame[frame.length - 1] == MessageChannel.ETX) {
				assertEquals(i, new TlvMessage(frames, frame).elements.get(0).getInt());
				return;
			}
		}
	}
}
