/*
 * Stand-in for an eService card terminal on its TCP command link (127.0.0.1): one command a line,
 * one answer a line ("OK;..." or "ERR;code;text"). STATUS gives "OK;state;sequence;display type;
 * input;max length;waits for input 0/1;prompt". SALE;amount;...;... and REFUND;amount;reference
 * (hundredths) start a transaction: about a second waiting for the card (01), then PIN (02), then
 * ended (06). It is accepted (00) while the card's funds last (default 500.00, spent by each sale,
 * given back by each refund), refused (01) otherwise. RESULT gives the result
 * ("OK;result;amount;cash-back;type;auth;number;yyMMdd;HHmmss;card;auth code;text") and makes the
 * terminal idle, LAST gives the last one again. REPORT marks the batch completed (0D); RECEIPT;n
 * gives its n-th transaction or "ERR;8", CLOSE ends the batch. INPUT;sequence;answer is taken.
 * Run: java stubs/EServiceTerminalStub.java [port, default 18551] [card funds in hundredths, default 50000]
 * Program: [Application] CardPayment=eService2, [UposEft] eService2_IP=127.0.0.1, eService2_Port=<port>.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class EServiceTerminalStub {
	static final List<String> batch = new ArrayList<>();
	static String state = "00", last, pending;
	static long funds, started;
	static int number = 1, batchNumber = 1, sequence = 1;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18551;
		funds = args.length > 1 ? Long.parseLong(args[1]) : 50000;
		try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress())) {
			System.out.println("eService terminal on 127.0.0.1:" + port + ", card funds " + funds);
			while (true) {
				try (Socket socket = server.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
						PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
					String line;
					while ((line = in.readLine()) != null) {
						out.print(answer(line.split(";", -1)) + "\n");
						out.flush();
					}
				} catch (Exception e) {
					System.out.println("link: " + e);
				}
			}
		}
	}

	static String answer(String[] c) {
		switch (c[0]) {
		case "STATUS":
			if (pending != null) {
				long waited = System.currentTimeMillis() - started;
				state = waited < 1000 ? "01" : waited < 1600 ? "02" : "06";
			}
			return "OK;" + state + ";" + sequence + ";1;;0;0;";
		case "SALE":
		case "REFUND":
			if (!state.equals("00"))
				return "ERR;3;Terminal zajęty";
			long amount = Long.parseLong(c[1]);
			boolean sale = c[0].equals("SALE");
			boolean accepted = sale ? amount <= funds : true;
			if (accepted)
				funds += sale ? -amount : amount;
			LocalDateTime now = LocalDateTime.now();
			pending = String.join(";", accepted ? "00" : "01", c[1], "0", sale ? "01" : "02", "1", Integer.toString(number++),
					now.format(DateTimeFormatter.ofPattern("yyMMdd")), now.format(DateTimeFormatter.ofPattern("HHmmss")),
					"************1111", accepted ? String.format("%06d", number) : "", accepted ? "Zaakceptowano" : "Brak środków");
			started = System.currentTimeMillis();
			System.out.println(c[0] + " " + pending + "; funds left " + funds);
			return "OK";
		case "RESULT":
			if (pending == null)
				return "ERR;5;Brak wyniku";
			last = pending;
			pending = null;
			state = "00";
			batch.add(last);
			return "OK;" + last;
		case "LAST":
			return last == null ? "ERR;8;Brak transakcji" : "OK;" + last;
		case "REPORT":
			state = "0D";
			return "OK";
		case "RECEIPT":
			int n = Integer.parseInt(c[1]);
			return n <= batch.size() ? "OK;" + batch.get(n - 1) : "ERR;8;Brak paragonu";
		case "CLOSE":
			System.out.println("batch " + batchNumber + " closed: " + batch.size() + " transactions");
			batch.clear();
			state = "00";
			return "OK;" + batchNumber++;
		case "INPUT":
			sequence++;
			return "OK";
		default:
			return "ERR;1;Nieznane polecenie " + c[0];
		}
	}
}
