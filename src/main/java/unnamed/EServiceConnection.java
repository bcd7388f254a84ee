package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The eService terminal's command link over TCP: one command a line ("STATUS", "SALE;amount;
 * reference;extra", ...), one answer a line, "OK;..." or "ERR;code;text". It connects on the first
 * command and is released by finish.
 */
class EServiceConnection {

	private final String host;
	private final int port;
	private final int timeoutMillis;
	private final AppLogger log;
	private Socket socket;
	private BufferedReader in;
	private PrintWriter out;

	EServiceConnection(String host, int port, int timeoutMillis, AppLogger log) {
		this.host = host;
		this.port = port;
		this.timeoutMillis = timeoutMillis;
		this.log = log;
	}

	TerminalStatus getStatus() throws ResponseException, ConnectionException {
		return new TerminalStatus(command("STATUS"));
	}

	void startTransaction(INumber amount, String cashBack, String extra) throws ResponseException, ConnectionException {
		command("SALE", minor(amount), cashBack, extra);
	}

	void startRefund(INumber amount, String reference) throws ResponseException, ConnectionException {
		command("REFUND", minor(amount), reference == null ? "" : reference);
	}

	void startDayReport() throws ResponseException, ConnectionException {
		command("REPORT");
	}

	TerminalResponse getResult() throws ResponseException, ConnectionException {
		return new TerminalResponse(command("RESULT"));
	}

	TerminalResponse getLastResult() throws ResponseException, ConnectionException {
		return new TerminalResponse(command("LAST"));
	}

	TerminalResponse readDailyReceipt(int sequence) throws ResponseException, ConnectionException {
		return new TerminalResponse(command("RECEIPT", Integer.toString(sequence)));
	}

	BatchResult closeBatch() throws ResponseException, ConnectionException {
		return new BatchResult(command("CLOSE")[1]);
	}

	void sendInput(String sequence, String answer) throws ResponseException, ConnectionException {
		command("INPUT", sequence, answer);
	}

	void finish() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			log.log(Level.FINE, "Zamknięcie połączenia z terminalem: " + e);
		}
		socket = null;
	}

	private static String minor(INumber amount) {
		return amount.multiply(TNumbersFactory.HUNDRED).toStringFormatted("0");
	}

	private String[] command(String... fields) throws ResponseException, ConnectionException {
		String line;
		try {
			if (socket == null) {
				socket = new Socket();
				socket.connect(new InetSocketAddress(host, port), timeoutMillis);
				socket.setSoTimeout(timeoutMillis);
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			}
			out.print(String.join(";", fields) + "\n");
			out.flush();
			line = in.readLine();
		} catch (IOException e) {
			finish();
			throw new ConnectionException("Brak połączenia z terminalem " + host + ":" + port, e);
		}
		if (line == null) {
			finish();
			throw new ConnectionException("Terminal zamknął połączenie", null);
		}
		log.log(Level.FINEST, fields[0] + " <- " + line);
		String[] answer = line.split(";", -1);
		if (answer[0].equals("ERR"))
			throw new ResponseException(Integer.parseInt(answer[1]), answer[2]);
		return answer;
	}
}
