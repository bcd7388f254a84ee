/*
 * Stand-in for the self-checkout device (SCD) that the self-checkout plug-in (ScoCommandHandler,
 * ScdSocketClient) connects to: a Socket.IO server on 127.0.0.1 (netty-socketio). The device sends its
 * requests to the POS on the event "SCD1-POS" ({"id", "method", "type": 0, "arguments"}) and waits for
 * the POS's reply (type 1, same id); it answers the POS's own requests (ScdReportPosStatus,
 * ScdReportPaymentStatus, ScdTest, ...) that come on "POS-SCD1", on "SCD1-POS" as well. It keeps its view of the POS: the last
 * state and receipt (transaction) reported and the payment reports, and prints each exchange.
 * The requests come from a script (a file named on the command line, else standard input), one a line:
 *   METHOD {arguments as JSON}     e.g. PosAddProduct {"product":{"productId":"5901234123457","quantity":2,"price":0,"forcePrice":false}}
 *   wait SECONDS                   lets the POS's background tasks (products, payments) finish
 *   # comment
 * The script runs once the POS connects; then the stand-in prints what it kept and stops.
 * A request the POS does not answer within 10 s is reported as unanswered.
 * Run: java -cp "target/classes:$(cat target/cp.txt)" stubs/ScoDeviceStub.java [port, default 9001] [script]
 * with the program's [Application] Plugin=ScoCommandHandler and [ScoCommandHandler] Host=127.0.0.1, Port=port.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ScoDeviceStub {

	static final ObjectMapper JSON = new ObjectMapper();
	static final Map<String, Map<String, Object>> replies = new ConcurrentHashMap<>();
	static final List<Object> paymentReports = new ArrayList<>();
	static volatile Object lastStatus;
	static volatile SocketIOClient pos;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9001;
		Reader script = args.length > 1 ? new FileReader(args[1]) : new InputStreamReader(System.in);
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.getSocketConfig().setReuseAddress(true);
		config.setPort(port);
		SocketIOServer server = new SocketIOServer(config);
		CountDownLatch connected = new CountDownLatch(1);
		server.addConnectListener(client -> {
			pos = client;
			System.out.println("POS połączony: " + client.getSessionId());
			connected.countDown();
		});
		server.addEventListener("POS-SCD1", Map.class, (client, data, ack) -> fromPos(client, data));
		server.start();
		System.out.println("Stanowisko SCO na 127.0.0.1:" + port + ", czeka na POS");
		connected.await();
		// the client's transport settles (upgrade to websocket) before the first request
		Thread.sleep(1000);
		int id = 0;
		try (BufferedReader lines = new BufferedReader(script)) {
			String line;
			while ((line = lines.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\s+", 2);
				if (parts[0].equals("wait")) {
					Thread.sleep((long) (Double.parseDouble(parts[1]) * 1000));
					continue;
				}
				request(String.valueOf(++id), parts[0], parts.length > 1 ? JSON.readValue(parts[1], Map.class) : new LinkedHashMap<>());
			}
		}
		System.out.println("== stan POS: " + JSON.writeValueAsString(lastStatus));
		System.out.println("== raporty płatności: " + JSON.writeValueAsString(paymentReports));
		server.stop();
	}

	/** Sends one request to the POS and prints its reply, or that none came. */
	static void request(String id, String method, Map<String, Object> arguments) throws Exception {
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("id", id);
		message.put("method", method);
		message.put("type", 0);
		message.put("arguments", arguments);
		System.out.println("-> " + JSON.writeValueAsString(message));
		pos.sendEvent("SCD1-POS", message);
		long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
		while (!replies.containsKey(id) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Map<String, Object> reply = replies.remove(id);
		System.out.println("<- " + (reply == null ? "(brak odpowiedzi)" : JSON.writeValueAsString(reply)));
	}

	/** A reply to the device's request is handed to its waiter; a request of the POS is kept and answered. */
	@SuppressWarnings("unchecked")
	static void fromPos(SocketIOClient client, Map<String, Object> message) throws Exception {
		String id = String.valueOf(message.get("id"));
		if (Integer.valueOf(1).equals(message.get("type"))) {
			replies.put(id, message);
			return;
		}
		String method = String.valueOf(message.get("method"));
		Map<String, Object> arguments = (Map<String, Object>) message.get("arguments");
		Object status = arguments == null ? null : arguments.get("status");
		if (method.equals("ScdReportPosStatus")) {
			lastStatus = status;
		} else if (method.equals("ScdReportPaymentStatus")) {
			synchronized (paymentReports) {
				paymentReports.add(status);
			}
		}
		System.out.println("<= " + method + " " + JSON.writeValueAsString(status));
		Map<String, Object> response = new LinkedHashMap<>();
		response.put("source", method);
		response.put("state", 0);
		response.put("error", new LinkedHashMap<>());
		Map<String, Object> results = new LinkedHashMap<>();
		results.put("response", response);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("id", id);
		reply.put("method", method);
		reply.put("type", 1);
		reply.put("arguments", new LinkedHashMap<>());
		reply.put("results", results);
		client.sendEvent("SCD1-POS", reply);
	}
}
