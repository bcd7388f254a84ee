package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PayOneDriverTest {

	@TempDir
	Path dir;

	/** A display that records the messages shown and answers no to every question. */
	static CashierDisplay display(List<String> shown) {
		return (CashierDisplay) Proxy.newProxyInstance(CashierDisplay.class.getClassLoader(), new Class<?>[] { CashierDisplay.class }, (p, m, a) -> {
			if (m.getName().equals("showMessage"))
				shown.add((String) a[0]);
			return m.getReturnType() == boolean.class ? false : null;
		});
	}

	private static byte[] read(DataInputStream in) throws Exception {
		byte[] head = new byte[3];
		in.readFully(head);
		byte[] frame = new byte[3 + (head[2] & 0xFF)];
		System.arraycopy(head, 0, frame, 0, 3);
		in.readFully(frame, 3, frame.length - 3);
		return frame;
	}

	/** Runs one operation against a peer that acknowledges each command and completes it; returns the commands it got. */
	private List<String> run(CardOperationType type, String amount, byte[] status, List<String> shown, PaymentRequest[] out) throws Exception {
		List<String> got = new ArrayList<>();
		try (ServerSocket server = new ServerSocket(0)) {
			Path conf = dir.resolve("pcpos7.conf");
			Files.writeString(conf, "[UposEft]\nPayOne_TypeConnection=Ethernet\nPayOne_IP=127.0.0.1\nPayOne_Port=" + server.getLocalPort()
					+ "\nPayOne_Language=EN\nPayOne_Password=0\n");
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					OutputStream o = s.getOutputStream();
					for (int i = 0; i < 3; i++) {
						got.add(ThreadUtils.formatBytes(read(in)));
						o.write(new byte[] { (byte) 0x80, 0, 0 });
						if (i == 2 && status != null)
							o.write(status);
						o.write(new byte[] { 6, 0x0F, 0 });
						read(in);
					}
				} catch (Exception ex) {
					got.add(ex.toString());
				}
			});
			peer.start();
			PaymentProcess service = PayOneDriverFactory.create(ConfigFactory.getSection(new DeviceDescriptor(conf), "UposEft"), null, null, LoggerFactory.getRootLogger(), false);
			out[0] = new PaymentRequest(type, TNumbersFactory.createNumber(amount));
			service.createHandler(display(shown)).execute(out[0]);
			service.close();
			peer.join(5000);
		}
		return got;
	}

	@Test
	void saleIsSentAfterLanguageAndRegistration() throws Exception {
		List<String> shown = new ArrayList<>();
		PaymentRequest[] request = new PaymentRequest[1];
		List<String> got = run(CardOperationType.CPD_Sale, "12.34", new byte[] { 4, (byte) 0xFF, 1, 0x43 }, shown, request);
		assertEquals(List.of("08 30 01 01", "06 00 04 00 00 00 88", "06 01 07 04 00 00 00 00 12 34"), got);
		assertTrue(request[0].isSuccess(), request[0].getErrorMessage());
		assertTrue(shown.contains("Not accepted\nPlease remove card!"));
		assertEquals("Transakcja zaakceptowana.", shown.get(shown.size() - 1));
	}

	@Test
	void refundSendsPasswordAndAmount() throws Exception {
		PaymentRequest[] request = new PaymentRequest[1];
		List<String> got = run(CardOperationType.CPD_Refund, "5.00", null, new ArrayList<>(), request);
		assertEquals("06 31 0A 00 00 00 04 00 00 00 00 05 00", got.get(2));
		assertTrue(request[0].isSuccess());
	}

	@Test
	void refusalAndAbortEndTheOperation() throws Exception {
		List<String> shown = new ArrayList<>();
		PaymentRequest[] request = new PaymentRequest[1];
		// an abort with result code 0x6C before the completion
		run(CardOperationType.CPD_Sale, "1.00", new byte[] { 6, 0x1E, 1, 0x6C }, shown, request);
		assertFalse(request[0].isSuccess());
		assertTrue(request[0].getErrorMessage().endsWith("Odmowa terminala, kod 6C"), request[0].getErrorMessage());
		assertThrows(ResultException.class, () -> ResultException.throwIfError(new ApduMessage(new byte[] { (byte) 0x84, 0x10 }, new byte[0])));
		assertThrows(ResultException.class, () -> ResultException.throwIfError(new ApduMessage()));
	}

	@Test
	void serialFrameDoublesDleAndRoundTrips() {
		ApduMessage message = new ApduMessage(new byte[] { 6, 1 }, new byte[] { 0x10, 0x20 });
		byte[] frame = message.toFrame(CommMedium.SERIAL_PORT);
		assertEquals("10 02 06 01 02 10 10 20 10 03", ThreadUtils.formatBytes(ThreadUtils.subArray(frame, 0, frame.length - 2)));
		ApduMessage back = new ApduMessage(CommMedium.SERIAL_PORT, frame);
		assertTrue(back.isValid());
		assertEquals(0x0601, back.getCommand());
		assertArrayEquals(new byte[] { 0x10, 0x20 }, back.getData());
		assertFalse(new ApduMessage(CommMedium.ETHERNET, new byte[] { 6, 1, 3, 0 }).isValid());
	}
}
