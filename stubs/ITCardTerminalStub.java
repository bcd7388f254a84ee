/*
 * Stand-in for an ITCard (VeriFone Vx520) card terminal on TCP 127.0.0.1: frames are STX,
 * '|'-separated fields, ETX and an XOR checksum of what follows STX, each answered with ACK.
 * A sale "S|amount|cash-back" (hundredths) is acknowledged, followed by "P|Włóż kartę" and
 * "P|Autoryzacja..." and ends with "R|00|Zaakceptowano|<authorisation code>", or "R|51|Brak środków"
 * when the sale and cash-back exceed what the card has left (default 500.00, spent by each accepted
 * sale), or "R|61|Przekroczony limit wypłaty" when the cash-back is above 300.00. It keeps its
 * transactions and prints the day's list after each one.
 * Run: java stubs/ITCardTerminalStub.java [port, default 4000] [card funds in hundredths, default 50000]
 * Program: [UposEft] ITC_TypeConnection=TCP, ITC_HostIP=127.0.0.1, ITC_PortIP=<port>.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public class ITCardTerminalStub {
	private static final Charset CHARSET = Charset.forName("ISO-8859-2");
	private static final List<String> day = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4000;
		long funds = args.length > 1 ? Long.parseLong(args[1]) : 50000;
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			System.out.println("ITCardTerminalStub on 127.0.0.1:" + port);
			while (true) {
				try (Socket socket = server.accept()) {
					socket.setSoTimeout(30000);
					InputStream in = socket.getInputStream();
					OutputStream out = socket.getOutputStream();
					String[] f = read(in, out);
					if (f == null || !f[0].equals("S")) {
						continue;
					}
					long amount = Long.parseLong(f[1]), cashBack = Long.parseLong(f[2]);
					send(in, out, "P|Włóż kartę");
					send(in, out, "P|Autoryzacja...");
					String result = cashBack > 30000 ? "61|Przekroczony limit wypłaty|" : amount + cashBack > funds ? "51|Brak środków|"
							: "00|Zaakceptowano|" + String.format("%06d", (day.size() + 1) * 7919 % 1000000);
					if (result.startsWith("00")) {
						funds -= amount + cashBack;
					}
					day.add(String.format("%d %s %d.%02d cashback %d.%02d %s", day.size() + 1, LocalTime.now().withNano(0), amount / 100, amount % 100,
							cashBack / 100, cashBack % 100, result.replace('|', ' ').trim()));
					send(in, out, "R|" + result);
					day.forEach(t -> System.out.println("  " + t));
				} catch (IOException e) {
					System.out.println("link: " + e.getMessage());
				}
			}
		}
	}

	private static String[] read(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			if (b == 2) {
				frame.reset();
			} else if (b == 3) {
				in.read();
				out.write(6);
				String text = frame.toString(CHARSET);
				System.out.println("<- " + text);
				return text.split("\\|", -1);
			} else {
				frame.write(b);
			}
		}
		return null;
	}

	/** Sends a frame and waits for its ACK. */
	private static void send(InputStream in, OutputStream out, String text) throws IOException {
		System.out.println("-> " + text);
		byte[] data = (text + "\u0003").getBytes(CHARSET);
		byte sum = 0;
		for (byte b : data) {
			sum ^= b;
		}
		out.write(2);
		out.write(data);
		out.write(sum);
		out.flush();
		in.read();
	}
}
