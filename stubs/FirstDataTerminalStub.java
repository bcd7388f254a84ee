/*
 * Stand-in for a First Data card terminal on its serial link, served on TCP 127.0.0.1 and joined to
 * a pseudo-terminal by socat. Frames are STX, fields split by FS (the first a seven-digit message
 * code), optionally GS and data records (tag: 4 hex digits, length: 2, value in hex; numbers as BCD),
 * ETX and the XOR of what follows STX.
 * 2841111 (start) -> 2841000 with status 0. 2811011 op amount cash-back ... cancel-flag ->
 * 2820010 "Zbliż lub włóż kartę" (shown only), for a refund the question "Potwierdź zwrot na kartę"
 * (yes or no; an answer 2821000 other than yes ends it with 4407), then 2810000 with status 0 and the card data (kept for
 * the day), or 4421
 * when the day's accepted amounts of the card would pass its day limit (default 1000.00), or 4400
 * for a refund larger than the day's sales; a cancel (last field "1") voids the last transaction.
 * 2811211 -> 2810200 with the last transaction, accepted or not. 2881111 -> 2880300 with the
 * day's accepted transactions; the day then starts anew. Each transaction is printed on the console.
 * Run: java stubs/FirstDataTerminalStub.java [port, default 18550] [day limit in hundredths, default 100000]
 *      socat PTY,link=/tmp/ttyFD,raw,echo=0 TCP:127.0.0.1:<port>
 * Program: [Application] CardPayment=FirstData, [UposEft] FirstData_Port=/tmp/ttyFD.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class FirstDataTerminalStub {
	static final char FS = 0x1C, GS = 0x1D;
	static final List<String[]> day = new ArrayList<>(); // op, amount, cash-back, invoice, date, time, status
	static long limit;
	static int invoice = 1;
	static String[] last;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18550;
		limit = args.length > 1 ? Long.parseLong(args[1]) : 100000;
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			System.out.println("First Data terminal on 127.0.0.1:" + port + ", day limit " + limit);
			while (true) {
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					OutputStream out = socket.getOutputStream();
					String body;
					while ((body = read(in)) != null)
						answer(body.split(String.valueOf(GS), -1)[0].split(String.valueOf(FS), -1), in, out);
				} catch (Exception e) {
					System.out.println("link: " + e);
				}
			}
		}
	}

	static void answer(String[] f, InputStream in, OutputStream out) throws Exception {
		switch (f[0]) {
		case "2841111":
		case "2841011":
			send(out, "2841000" + FS + "0" + FS + "0");
			break;
		case "2811011":
			send(out, "2820010" + FS + "1" + FS + "0" + FS + "Zbliż lub włóż kartę" + FS + "" + FS + "0");
			if (f[1].equals("20") && f[f.length - 1].equals("0")) {
				send(out, "2820010" + FS + "2" + FS + "0" + FS + "Potwierdź zwrot na kartę" + FS + "" + FS + "1");
				String[] reply = read(in).split(String.valueOf(FS), -1);
				if (!reply[0].equals("2821000") || !reply[2].equals("1")) {
					send(out, "2810000" + FS + "" + FS + "" + FS + "1" + FS + "4407");
					System.out.println("refund not confirmed");
					break;
				}
				send(out, "2820110");
			}
			send(out, "2810000" + FS + "" + FS + "" + FS + "1" + FS + transaction(f[1], Long.parseLong(f[2]),
					f[3].isEmpty() ? 0 : Long.parseLong(f[3]), f[f.length - 1].equals("1")));
			break;
		case "2811211":
			send(out, "2810200" + FS + "" + FS + "" + FS + "1" + FS + (last == null ? "4612" : last[6] + GS + record(last)));
			break;
		case "2881111":
			StringBuilder report = new StringBuilder("2880300" + FS + "" + FS + "" + FS + "1" + FS + day.size());
			for (String[] t : day)
				report.append(GS).append(record(t));
			send(out, report.toString());
			System.out.println("day report: " + day.size() + " transactions, the day starts anew");
			day.clear();
			break;
		default:
			send(out, "2830010" + FS + "Nieznany komunikat " + f[0]);
		}
	}

	/** The status and data record of a new transaction, kept for the day when accepted. */
	static String transaction(String op, long amount, long cashBack, boolean cancel) {
		long sales = 0;
		for (String[] t : day)
			if (t[6].equals("0"))
				sales += (t[0].equals("20") ? -1 : 1) * Long.parseLong(t[1]);
		String status = "0";
		if (cancel) {
			day.remove(day.size() - 1);
			System.out.println("last transaction voided");
		} else if (op.equals("20") && amount > sales)
			status = "4400";
		else if (!op.equals("20") && sales + amount > limit)
			status = "4421";
		LocalDateTime now = LocalDateTime.now();
		String[] t = { op, Long.toString(amount), Long.toString(cashBack), String.format("%06d", invoice++),
				now.format(DateTimeFormatter.ofPattern("yyMMdd")), now.format(DateTimeFormatter.ofPattern("HHmmss")), status };
		if (!cancel && status.equals("0"))
			day.add(t);
		last = t;
		System.out.println((cancel ? "cancel " : "") + String.join(" ", t));
		return status + GS + record(t);
	}

	static String record(String[] t) {
		return tlv(0x9F21, bcd(t[5])) + tlv(0x1A1F, "MID00001".getBytes()) + tlv(0x1A20, "TID00001".getBytes()) + tlv(0x9A, bcd(t[4])) + tlv(0x9C, bcd(t[0])) + tlv(0x9F02, bcd(String.format("%012d", Long.parseLong(t[1]))))
				+ tlv(0x9F03, bcd(String.format("%012d", Long.parseLong(t[2])))) + tlv(0x1A04, "VISA".getBytes()) + tlv(0x1A05, "4111 **** **** 1111".getBytes())
				+ tlv(0x1A08, ("A" + t[3]).getBytes()) + tlv(0x1B08, "0000010".getBytes()) + tlv(0x1B01, t[3].getBytes());
	}

	static byte[] bcd(String digits) {
		byte[] b = new byte[digits.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static String tlv(int tag, byte[] value) {
		StringBuilder s = new StringBuilder(String.format("%04X%02X", tag, value.length));
		for (byte b : value)
			s.append(String.format("%02X", b));
		return s.toString();
	}

	static String read(InputStream in) throws Exception {
		int c;
		while ((c = in.read()) != 0x02)
			if (c < 0)
				return null;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		while ((c = in.read()) != 0x03) {
			if (c < 0)
				return null;
			body.write(c);
		}
		in.read();
		return body.toString(StandardCharsets.UTF_8);
	}

	static void send(OutputStream out, String body) throws Exception {
		byte[] bytes = (body + (char) 0x03).getBytes(StandardCharsets.UTF_8);
		byte lrc = 0;
		for (byte b : bytes)
			lrc ^= b;
		out.write(0x02);
		out.write(bytes);
		out.write(lrc);
		out.flush();
	}
}
