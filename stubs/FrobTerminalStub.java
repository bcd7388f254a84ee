/*
 * Stand-in for a Pekao or FROB card terminal on the token-packet link (TCP on 127.0.0.1): packets
 * are ";"-separated fields "token;type;..." between STX (0x02) and ETX (0x03).
 * It keeps a card limit rule and its transactions:
 *  - S1 sale ("S"): shows I1 "Zbliż lub włóż kartę", prints the slip (K packets), then ends with SB
 *    (pekao) or S2 (frob) under the sale's token: result 0, or "1;Odmowa - przekroczony limit karty"
 *    when the sale and cash-back exceed the limit still free today (default 1000.00);
 *  - S1 "C" (frob, last transaction): prints the last transaction and ends with S2;
 *  - R1 day report: prints the day's transactions and totals on its console and starts a new day;
 *  - B1 pairing: B2, then B3 (the new key) is answered with B4;
 *  - A1 menu: A2, then prints the list of today's transactions (K packets);
 *  - I2 status: I1 with the terminal's state.
 * K packets: pekao K1 line, K2 print; frob K1 start, K2 line, K3 print. The POS's A2 answers are read and logged.
 * Run: java stubs/FrobTerminalStub.java pekao|frob [port, default 8282] [limit in hundredths, default 100000]
 * Program: [UposEft] PEKAO_TypeConnection=TCP, PEKAO_ConnectStringEthernetIP=127.0.0.1,
 * PEKAO_ConnectStringEthernetPort=<port> (FROB_... likewise for "Frob").
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public class FrobTerminalStub {
	private static final Charset CHARSET = Charset.forName("ISO-8859-2");
	private static final List<String[]> day = new ArrayList<>();
	private static boolean pekao;
	private static long limit;
	private static String key = "";
	private static OutputStream out;

	public static void main(String[] args) throws Exception {
		pekao = args[0].equals("pekao");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8282;
		limit = args.length > 2 ? Long.parseLong(args[2]) : 100000;
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			System.out.println("FrobTerminalStub (" + args[0] + ") on 127.0.0.1:" + port);
			while (true) {
				try (Socket socket = server.accept()) {
					socket.setSoTimeout(60000);
					out = socket.getOutputStream();
					InputStream in = socket.getInputStream();
					for (String[] f; (f = read(in)) != null;) {
						handle(f);
					}
				} catch (IOException e) {
					System.out.println("link: " + e.getMessage());
				}
			}
		}
	}

	private static String[] read(InputStream in) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			if (b == 2) {
				frame.reset();
			} else if (b == 3) {
				String text = frame.toString(CHARSET);
				System.out.println("<- " + text);
				return text.split(";", -1);
			} else {
				frame.write(b);
			}
		}
		return null;
	}

	private static void send(String... fields) throws IOException {
		String text = String.join(";", fields);
		System.out.println("-> " + text);
		byte[] data = text.getBytes(CHARSET);
		out.write(2);
		out.write(data);
		out.write(3);
		out.flush();
	}

	private static void handle(String[] f) throws IOException {
		String token = f[0];
		switch (f[1]) {
			case "S1":
				if (f[2].equals("C")) {
					String[] last = day.isEmpty() ? null : day.get(day.size() - 1);
					send(token, "I1", "Ostatnia transakcja", "");
					print(last == null ? List.of("Brak transakcji") : List.of("OSTATNIA TRANSAKCJA", describe(last)));
					send(token, "S2", "0", "", last == null ? "" : last[3], "");
					return;
				}
				long amount = Long.parseLong(f[5]);
				long cashBack = f[7].isEmpty() ? 0 : Long.parseLong(f[7]);
				long used = day.stream().filter(t -> t[4].equals("0")).mapToLong(t -> Long.parseLong(t[2]) + Long.parseLong(t[3])).sum();
				boolean accepted = used + amount + cashBack <= limit;
				String[] t = { String.valueOf(day.size() + 1), LocalTime.now().withNano(0).toString(), f[5], String.valueOf(cashBack), accepted ? "0" : "1" };
				day.add(t);
				send(token, "I1", "Zbliż lub włóż kartę", "");
				print(List.of("SPRZEDAŻ nr " + f[3], describe(t)));
				String message = accepted ? "Transakcja zaakceptowana" : "Odmowa - przekroczony limit karty";
				if (pekao) {
					send(token, "SB", t[4], message, "");
				} else {
					send(token, "S2", t[4], message, String.valueOf(cashBack), "");
				}
				return;
			case "R1":
				long total = 0;
				System.out.println("RAPORT DOBOWY (" + f[2] + " " + f[3] + ")");
				for (String[] d : day) {
					System.out.println("  " + describe(d));
					total += d[4].equals("0") ? Long.parseLong(d[2]) : 0;
				}
				System.out.println("  transakcji: " + day.size() + ", zaakceptowane razem: " + total / 100 + "." + String.format("%02d", total % 100));
				day.clear();
				return;
			case "B1":
				send(token, "B2", "0", "");
				return;
			case "B3":
				key = f[2];
				System.out.println("klucz sparowany, KCV " + f[3]);
				send(token, "B4", "0", "");
				return;
			case "A1":
				send(token, "A2", "0", "", "");
				List<String> lines = new ArrayList<>(List.of("TRANSAKCJE DNIA"));
				day.forEach(d -> lines.add(describe(d)));
				print(lines);
				return;
			case "I2":
				send(token, "I1", "Terminal gotowy, transakcji dnia: " + day.size(), "");
				return;
			default:
				return;
		}
	}

	private static String describe(String[] t) {
		long amount = Long.parseLong(t[2]);
		return t[0] + " " + t[1] + " " + amount / 100 + "." + String.format("%02d", amount % 100) + " PLN"
				+ (t[3].equals("0") ? "" : " cashback " + t[3]) + (t[4].equals("0") ? " OK" : " ODMOWA");
	}

	/** The slip as K packets, each with its own token. */
	private static void print(List<String> lines) throws IOException {
		long n = System.nanoTime();
		if (!pekao) {
			send("K" + n++, "K1", "", "");
		}
		for (String line : lines) {
			send("K" + n++, pekao ? "K1" : "K2", line, "");
		}
		send("K" + n, pekao ? "K2" : "K3", "", "");
	}
}
