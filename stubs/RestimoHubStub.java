/*
 * Stand-in for the Restimo restaurant-platform order hub that RestimoRestHub calls: HTTP on
 * 127.0.0.1, every call with "Authorization: Bearer <API key>" (else 401). It keeps the orders
 * placed with it and the price list (menu) each location sends:
 *   POST /v1/locations/{location}/menu             the price list: a root whose entries are the categories,
 *                                                   each with its entries (kept as sent, counted in the answer);
 *   GET  /v1/locations/{location}/orders?updatedSince=<epoch ms>   {"orders":[summaries changed since]};
 *   GET  /v1/orders/{id}                            the whole order with its positions;
 *   POST /v1/orders/{id}/status {"status":"ACCEPTED"|"REJECTED",...}   the till's answer.
 * An order is placed as a guest of a platform would: POST /stub/order?location=<id> with its JSON
 * (displayId, paymentMethod CASH|CARD|ONLINE, tip, positions of name, remarks, count, baseUnitPrice,
 * externalIds); it gets an id, status CREATED and its totals (gross from the positions and tip, tax
 * at 8 %); what it is sent is kept as it is, a missing field too. GET /stub/state shows what is kept.
 * Run: java -cp "$(cat target/cp.txt)" stubs/RestimoHubStub.java [port, default 19451] [API key, default restimo-key]
 * Then [RestimoRestHub] COM_Host=http://127.0.0.1:<port>, APIKey=<key>, LocationId=<location>.
 */
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RestimoHubStub {

	static final Map<String, JsonObject> ORDERS = new LinkedHashMap<>();
	static final Map<String, Long> UPDATED = new LinkedHashMap<>();
	static final Map<String, JsonObject> MENUS = new LinkedHashMap<>();
	static String key;
	static int next = 1;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 19451;
		key = args.length > 1 ? args[1] : "restimo-key";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", RestimoHubStub::handle);
		server.start();
		System.out.println("RestimoHubStub on 127.0.0.1:" + port);
	}

	static synchronized void handle(HttpExchange ex) {
		try {
			String[] p = ex.getRequestURI().getPath().split("/");
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
			if (p.length > 2 && p[1].equals("stub")) {
				if (p[2].equals("order")) {
					send(ex, 200, place(q.getOrDefault("location", ""), JsonParser.parseString(body).getAsJsonObject()).toString());
				} else {
					JsonObject state = new JsonObject();
					JsonArray orders = new JsonArray();
					ORDERS.values().forEach(orders::add);
					state.add("orders", orders);
					JsonObject menus = new JsonObject();
					MENUS.forEach(menus::add);
					state.add("menus", menus);
					send(ex, 200, state.toString());
				}
				return;
			}
			if (!("Bearer " + key).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				send(ex, 401, "{\"message\":\"Invalid API key\"}");
				return;
			}
			if (p.length == 5 && p[2].equals("locations") && p[4].equals("menu")) {
				JsonObject menu = JsonParser.parseString(body).getAsJsonObject();
				MENUS.put(p[3], menu);
				int entries = 0;
				for (JsonElement c : menu.getAsJsonArray("entries"))
					entries += c.getAsJsonObject().getAsJsonArray("entries").size();
				send(ex, 200, "{\"categories\":" + menu.getAsJsonArray("entries").size() + ",\"entries\":" + entries + "}");
			} else if (p.length == 5 && p[2].equals("locations") && p[4].equals("orders")) {
				long since = Long.parseLong(q.getOrDefault("updatedSince", "0"));
				JsonArray list = new JsonArray();
				for (JsonObject order : ORDERS.values()) {
					String id = order.get("id").getAsString();
					if (order.get("restaurantId").getAsString().equals(p[3]) && UPDATED.get(id) >= since) {
						JsonObject summary = new JsonObject();
						for (String k : order.keySet())
							if (!k.equals("positions"))
								summary.add(k, order.get(k));
						list.add(summary);
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("orders", list);
				send(ex, 200, answer.toString());
			} else if (p.length == 4 && p[2].equals("orders") && ORDERS.containsKey(p[3])) {
				send(ex, 200, ORDERS.get(p[3]).toString());
			} else if (p.length == 5 && p[2].equals("orders") && p[4].equals("status") && ORDERS.containsKey(p[3])) {
				JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
				JsonObject order = ORDERS.get(p[3]);
				for (String k : answer.keySet())
					order.add(k, answer.get(k));
				order.addProperty("statusUpdatedAt", Instant.now().toString());
				UPDATED.put(p[3], System.currentTimeMillis());
				send(ex, 200, order.toString());
			} else {
				send(ex, 404, "{\"message\":\"Not found\"}");
			}
		} catch (RuntimeException | java.io.IOException e) {
			send(ex, 400, "{\"message\":\"" + e.getMessage() + "\"}");
		}
	}

	static JsonObject place(String location, JsonObject order) {
		String id = "o" + next;
		int total = 0;
		for (JsonElement e : order.getAsJsonArray("positions")) {
			JsonObject pos = e.getAsJsonObject();
			int value = (pos.has("count") ? pos.get("count").getAsInt() : 0) * (pos.has("baseUnitPrice") ? pos.get("baseUnitPrice").getAsInt() : 0);
			pos.addProperty("baseTotalPrice", value);
			total += value;
		}
		order.addProperty("id", id);
		order.addProperty("externalId", "E" + next);
		order.addProperty("restaurantId", location);
		order.addProperty("status", "CREATED");
		order.addProperty("dailyCounter", next++);
		order.addProperty("placedAt", Instant.now().toString());
		order.addProperty("total", total + (order.has("tip") ? order.get("tip").getAsInt() : 0));
		order.addProperty("discount", 0);
		order.addProperty("tax", Math.round(total * 8 / 108.0));
		order.addProperty("net", total - Math.round(total * 8 / 108.0));
		order.addProperty("currency", "PLN");
		ORDERS.put(id, order);
		UPDATED.put(id, System.currentTimeMillis());
		return order;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw != null)
			for (String s : raw.split("&")) {
				int i = s.indexOf('=');
				if (i > 0)
					q.put(s.substring(0, i), URLDecoder.decode(s.substring(i + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	static void send(HttpExchange ex, int status, String body) {
		try {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (java.io.IOException e) {
			System.out.println("send: " + e.getMessage());
		} finally {
			ex.close();
		}
	}
}
