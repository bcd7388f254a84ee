/*
 * Stand-in for the Spark pay-at-pump gateway that SparkClient calls and that sends the webhooks
 * SparkPetrolPlugin serves. On 127.0.0.1; it keeps its transactions in memory.
 * Gateway API (HTTP Basic with the client id and secret it was started with, else 401):
 *   POST /transactions {posId, lockCode, amount, sessionId} -> 201 {transactionId, token, status NEW}
 *   GET  /transactions/{id}?token=T -> {transactionId, token, status, paidAmount, sessionId}; unknown 404
 *   POST /transactions/{id}/reject {token} -> NEW becomes REJECTED; PAID 400 errorCode 105, already
 *        REJECTED 400 errorCode 48; unknown id or wrong token 404
 * What the phone app's user does (each sends a webhook signed with the webhook secret as
 * ChecksumVerifier checks it, and answers with the POS's status and body):
 *   POST /stub/reserve {posId[, badSign]}            -> webhook POST <pos>/test {posId, currentTime, sign}
 *   POST /stub/pay {transactionId[, fleetCard][, badSign]} -> PAID (not with badSign), webhook POST <pos>/login
 *        {status PAID, token, sessionId, paidAmount, articles, sign}
 *   GET  /stub/transactions -> every transaction
 * Run: java stubs/SparkGatewayStub.java <port> <clientId> <clientSecret> <webhookSecret> <pos webhook URL>
 * e.g. java stubs/SparkGatewayStub.java 19401 pos1 s3cret hook-secret http://127.0.0.1:19402, then
 * [SparkPetrolPlugin] SparkUrl=http://127.0.0.1:19401, Port=19402, ClientId, ClientSecret, WebhookSecret.
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SparkGatewayStub {
	static class Tx { String id, token, posId, lockCode, sessionId, status = "NEW"; double amount; }

	static final Map<String, Tx> txs = new LinkedHashMap<>();
	static final SecureRandom random = new SecureRandom();
	static final HttpClient http = HttpClient.newHttpClient();
	static String auth, webhookSecret, posUrl;

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		auth = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
		webhookSecret = args[3];
		posUrl = args[4];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", SparkGatewayStub::handle);
		server.start();
		System.out.println("Spark gateway stand-in on 127.0.0.1:" + port + ", webhooks to " + posUrl);
	}

	static void handle(HttpExchange ex) {
		int status = 200;
		String out;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String[] p = ex.getRequestURI().getPath().substring(1).split("/");
			String method = ex.getRequestMethod();
			synchronized (txs) {
				if (p[0].equals("stub")) {
					String[] answer = control(method, p.length > 1 ? p[1] : "", body);
					status = Integer.parseInt(answer[0]);
					out = answer[1];
				} else if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
					status = 401;
					out = "{\"errorCode\":401,\"message\":\"Unauthorized\"}";
				} else if (method.equals("POST") && p.length == 1 && p[0].equals("transactions")) {
					Tx tx = new Tx();
					tx.id = "T" + (txs.size() + 1);
					tx.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
					tx.posId = str(body, "posId");
					tx.lockCode = str(body, "lockCode");
					tx.sessionId = str(body, "sessionId");
					tx.amount = Double.parseDouble(num(body, "amount"));
					txs.put(tx.id, tx);
					status = 201;
					out = json(tx);
				} else {
					Tx tx = p.length > 1 ? txs.get(p[1]) : null;
					String token = p.length > 2 ? str(body, "token") : query(ex, "token");
					if (tx == null || !tx.token.equals(token)) {
						status = 404;
						out = "{\"errorCode\":404,\"message\":\"Transaction not found\"}";
					} else if (method.equals("GET") && p.length == 2) {
						out = json(tx);
					} else if (method.equals("POST") && p.length == 3 && p[2].equals("reject")) {
						if (tx.status.equals("PAID")) {
							status = 400;
							out = "{\"errorCode\":105,\"message\":\"Transaction already paid\"}";
						} else if (tx.status.equals("REJECTED")) {
							status = 400;
							out = "{\"errorCode\":48,\"message\":\"Transaction already rejected\"}";
						} else {
							tx.status = "REJECTED";
							out = json(tx);
						}
					} else {
						status = 404;
						out = "{\"errorCode\":404,\"message\":\"Not found\"}";
					}
				}
			}
		} catch (Exception e) {
			status = 500;
			out = "{\"errorCode\":500,\"message\":\"" + e + "\"}";
		}
		try {
			byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(status, bytes.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(bytes);
			}
		} catch (Exception e) {
			System.out.println("answer failed: " + e);
		}
	}

	/** The phone app's user: reserve a pump, pay a transaction; {status, body} of the POS's answer. */
	static String[] control(String method, String what, String body) throws Exception {
		if (what.equals("transactions")) {
			StringBuilder all = new StringBuilder("[");
			for (Tx tx : txs.values())
				all.append(all.length() > 1 ? "," : "").append(json(tx));
			return new String[] {"200", all + "]"};
		}
		if (what.equals("reserve")) {
			boolean bad = body.contains("\"badSign\":true");
			String posId = str(body, "posId");
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			String signed = "{\"posId\":\"" + posId + "\",\"currentTime\":\"" + time + "\"}";
			String sign = bad ? "00" : sign(signed);
			return webhook("/test", "{\"posId\":\"" + posId + "\",\"currentTime\":\"" + time + "\",\"sign\":\"" + sign + "\"}");
		}
		if (what.equals("pay")) {
			Tx tx = txs.get(str(body, "transactionId"));
			if (tx == null)
				return new String[] {"404", "{\"message\":\"Transaction not found\"}"};
			if (!tx.status.equals("NEW"))
				return new String[] {"400", "{\"message\":\"Transaction is " + tx.status + "\"}"};
			boolean bad = body.contains("\"badSign\":true");
			if (!bad)
				tx.status = "PAID";
			String paid = String.format(java.util.Locale.ROOT, "%.2f", tx.amount);
			String signed = "{\"status\":\"PAID\",\"token\":\"" + tx.token + "\"" + (tx.sessionId.isEmpty() ? "" : ",\"sessionId\":\"" + tx.sessionId + "\"")
					+ ",\"paidAmount\":" + paid + "}";
			String sign = bad ? "00" : sign(signed);
			String fleet = str(body, "fleetCard");
			return webhook("/login", "{\"status\":\"PAID\",\"token\":\"" + tx.token + "\",\"sessionId\":\"" + tx.sessionId + "\",\"paidAmount\":\""
					+ paid + "\",\"articles\":[" + (fleet.isEmpty() ? "" : "{\"code\":\"" + fleet + "\"}") + "],\"sign\":\"" + sign + "\"}");
		}
		return new String[] {"404", "{\"message\":\"Unknown stub command\"}"};
	}

	static String[] webhook(String path, String json) throws Exception {
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(posUrl + path)).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
		System.out.println("webhook " + path + " " + json + " -> " + r.statusCode() + " " + r.body());
		return new String[] {"200", "{\"posStatus\":" + r.statusCode() + ",\"posBody\":" + (r.body().isEmpty() ? "null" : r.body()) + "}"};
	}

	static String sign(String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(webhookSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	static String json(Tx tx) {
		return String.format(java.util.Locale.ROOT, "{\"transactionId\":\"%s\",\"token\":\"%s\",\"status\":\"%s\",\"posId\":\"%s\",\"lockCode\":\"%s\",\"sessionId\":\"%s\",\"paidAmount\":%.2f}",
				tx.id, tx.token, tx.status, tx.posId, tx.lockCode, tx.sessionId, tx.status.equals("PAID") ? tx.amount : 0.0);
	}

	static String str(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	static String num(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?[0-9.]+)").matcher(json);
		return m.find() ? m.group(1) : "0";
	}

	static String query(HttpExchange ex, String key) {
		String q = ex.getRequestURI().getQuery();
		if (q != null)
			for (String pair : q.split("&"))
				if (pair.startsWith(key + "="))
					return pair.substring(key.length() + 1);
		return "";
	}
}
