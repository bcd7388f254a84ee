package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PolcardTerminalTest {

	@TempDir
	Path dir;

	/** A port that plays back replies and keeps what was written; an empty queue reads as a timeout. */
	private static ISerialPort port(Deque<Byte> replies, ByteArrayOutputStream written) {
		int[] read = { 0 };
		boolean[] open = { false };
		return (ISerialPort) Proxy.newProxyInstance(ISerialPort.class.getClassLoader(), new Class<?>[] { ISerialPort.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "write": written.write((byte[]) a[0]); return null;
			case "readByte": read[0] = replies.isEmpty() ? 0 : 1; return replies.isEmpty() ? (byte) 0 : replies.poll();
			case "getBytesRead": return read[0];
			case "open": open[0] = true; return null;
			case "close": open[0] = false; return null;
			case "isOpen": return open[0];
			default: return m.getReturnType() == boolean.class ? false : null;
			}
		});
	}

	private PaymentRequest pay(CardOperationType type, String code, ByteArrayOutputStream written, List<String> shown) throws Exception {
		Deque<Byte> replies = new ArrayDeque<>();
		replies.add((byte) 6);
		for (byte b : ("\u0002|1111100|" + code + "|\u0003\u0000").getBytes())
			replies.add(b);
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[UposEft]\n");
		TerminalDriver driver = TerminalFactory.create(port(replies, written), ConfigFactory.getSection(new DeviceDescriptor(conf), "UposEft"), LoggerFactory.getRootLogger());
		PaymentRequest request = new PaymentRequest(type, TNumbersFactory.createNumber("12.34"));
		driver.createHandler(PayOneDriverTest.display(shown)).execute(request);
		return request;
	}

	@Test
	void saleSendsAmountFrameAndEndsOnCodeZero() throws Exception {
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		List<String> shown = new ArrayList<>();
		PaymentRequest request = pay(CardOperationType.CPD_Sale, "0", written, shown);
		assertTrue(request.isSuccess(), request.getErrorMessage());
		String sent = new String(written.toByteArray(), 0, 31, "ISO-8859-1");
		assertEquals("\u0002|1864200|00|000000001234|FFF|\u0003", sent);
		byte xor = 0;
		for (int i = 1; i < 31; i++)
			xor ^= written.toByteArray()[i];
		assertEquals(xor, written.toByteArray()[31]);
		assertEquals("Transakcja zaakceptowana.", shown.get(shown.size() - 1));
	}

	@Test
	void otherCodeDeclinesAndOperationsOtherThanSaleAreRefused() throws Exception {
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		PaymentRequest request = pay(CardOperationType.CPD_Sale, "5", written, new ArrayList<>());
		assertFalse(request.isSuccess());
		assertEquals("Transakcja odrzucona lub anulowana.", request.getErrorMessage());
		request = pay(CardOperationType.CPD_Refund, "0", new ByteArrayOutputStream(), new ArrayList<>());
		assertEquals("Zwrot na kartę nie jest osługiwany przez terminal Polcard!", request.getErrorMessage());
		written.reset();
		request = pay(CardOperationType.CPD_DayReport, "0", written, new ArrayList<>());
		assertFalse(request.isSuccess());
		assertEquals(0, written.size());
	}

	@Test
	void sessionIsAvailableWhenTheDriverIsReadyForSale() throws Exception {
		PolcardTerminal ready = new PolcardTerminal(null, new TerminalConfig(new DeviceDescriptor(null), "UposEft"), LoggerFactory.getRootLogger()) {
			@Override
			public boolean isReadyForSale() {
				return true;
			}
		};
		assertTrue(ready.createSession(PayOneDriverTest.display(new ArrayList<>())).isAvailable());
	}
}
