/*
 * Stand-in for the SmartDeliveryTrack REST service that SmartDeliveryTrackEngine calls: HTTP on
 * 127.0.0.1, every call with "Authorization: Bearer <token>" (else 401). Per location
 * (FDLocationId) it keeps the drivers and the delivery orders it is sent:
 *   POST /Employee/Sync   drivers by ExternalId; answers each one's DriverId (= its ExternalId);
 *   POST /Order/Sync      orders by ExternalId (new: status 1 "to be delivered"); a deleted one is dropped;
 *   GET  /Order/GetOrderDetails?fDLocationId=&lastSyncDate=   the orders and drivers changed since
 *                         that time, and the time of this answer as LastSyncDate.
 * What a driver does in the service's own app is done here with:
 *   POST /stub/route?location=&driver=   the driver starts a route with his orders to be delivered;
 *   POST /stub/status?location=&order=&status=2|3   an order delivered (2) or recipient absent (3);
 *                         the driver's route ends with his last order.
 *   GET  /stub/state?location=   what is kept (JSON).
 * Run: java -cp "$(cat target/cp.txt)" stubs/SmartDeliveryTrackStub.java [port, default 19450] [token, default sdt-token]
 * Then [SmartDeliveryTrack] BaseUrl=http://127.0.0.1:<port>, Token=<token>.
 */
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SmartDeliveryTrackStub {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Map<Long, Location> LOCATIONS = new ConcurrentHashMap<>();
	static String token;
	static int nextRoute = 1;

	static class Location {
		final Map<String, JsonObject> drivers = new LinkedHashMap<>();
		final Map<String, JsonObject> orders = new LinkedHashMap<>();
		final Map<String, LocalDateTime> changed = new LinkedHashMap<>();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 19450;
		token = args.length > 1 ? args[1] : "sdt-token";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", SmartDeliveryTrackStub::handle);
		server.start();
		System.out.println("SmartDeliveryTrackStub on 127.0.0.1:" + port);
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
			if (path.startsWith("/stub/")) {
				stub(ex, path, q);
				return;
			}
			if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				send(ex, 401, "{\"Success\":false,\"Message\":\"Unauthorized\"}");
				return;
			}
			synchronized (LOCATIONS) {
				switch (path) {
				case "/Employee/Sync" -> send(ex, 200, syncEmployees(JsonParser.parseString(body).getAsJsonObject()).toString());
				case "/Order/Sync" -> send(ex, 200, syncOrders(JsonParser.parseString(body).getAsJsonObject()).toString());
				case "/Order/GetOrderDetails" -> send(ex, 200, details(q).toString());
				default -> send(ex, 404, "{\"Success\":false,\"Message\":\"Not found\"}");
				}
			}
		} catch (RuntimeException | java.io.IOException e) {
			send(ex, 400, "{\"Success\":false,\"Message\":\"" + e.getMessage() + "\"}");
		}
	}

	static Location location(long id) {
		return LOCATIONS.computeIfAbsent(id, k -> new Location());
	}

	static JsonObject syncEmployees(JsonObject request) {
		Location loc = location(request.get("FDLocationId").getAsLong());
		JsonArray answer = new JsonArray();
		if (request.has("Items")) {
			for (JsonElement e : request.getAsJsonArray("Items")) {
				JsonObject item = e.getAsJsonObject();
				String id = item.get("ExternalId").getAsString();
				JsonObject driver = loc.drivers.computeIfAbsent(id, k -> new JsonObject());
				for (String key : item.keySet())
					driver.add(key, item.get(key));
				loc.changed.put("E" + id, LocalDateTime.now());
				JsonObject reply = new JsonObject();
				reply.addProperty("DriverId", Integer.parseInt(id));
				answer.add(reply);
			}
		}
		return ok("Items", answer);
	}

	static JsonObject syncOrders(JsonObject request) {
		Location loc = location(request.get("FDLocationId").getAsLong());
		JsonArray answer = new JsonArray();
		for (JsonElement e : request.getAsJsonArray("Items")) {
			JsonObject item = e.getAsJsonObject();
			String id = item.get("ExternalId").getAsString();
			if (item.get("IsDeleted").getAsBoolean()) {
				loc.orders.remove(id);
			} else {
				JsonObject order = loc.orders.get(id);
				int status = order == null ? 1 : order.get("DeliveryStatus").getAsInt();
				item.addProperty("DeliveryStatus", status);
				loc.orders.put(id, item);
			}
			loc.changed.put("O" + id, LocalDateTime.now());
			JsonObject reply = new JsonObject();
			reply.addProperty("ExternalId", id);
			reply.addProperty("IsDeleted", item.get("IsDeleted").getAsBoolean());
			answer.add(reply);
		}
		return ok("Items", answer);
	}

	static JsonObject details(Map<String, String> q) {
		Location loc = location(Long.parseLong(q.getOrDefault("fDLocationId", "0")));
		LocalDateTime since = q.containsKey("lastSyncDate") ? LocalDateTime.parse(q.get("lastSyncDate").substring(0, 19), TIME) : LocalDateTime.MIN;
		JsonArray orders = new JsonArray();
		for (JsonObject order : loc.orders.values()) {
			if (!since.isAfter(loc.changed.get("O" + order.get("ExternalId").getAsString()))) {
				JsonObject o = new JsonObject();
				for (String key : new String[] { "ExternalId", "DeliveryStatus", "PaymentType", "RealDeliveryDate", "EmployeeExternalId", "RouteStartTime" })
					if (order.has(key))
						o.add(key, order.get(key));
				orders.add(o);
			}
		}
		JsonArray employees = new JsonArray();
		for (Map.Entry<String, JsonObject> d : loc.drivers.entrySet()) {
			if (!since.isAfter(loc.changed.get("E" + d.getKey()))) {
				JsonObject e = new JsonObject();
				e.addProperty("ExternalId", Integer.parseInt(d.getKey()));
				for (String key : new String[] { "IsRouteStarted", "IsLastOrderDelivered", "RouteId", "PlannedReturnTime", "RouteStartTime" })
					if (d.getValue().has(key))
						e.add(key, d.getValue().get(key));
				employees.add(e);
			}
		}
		JsonObject data = new JsonObject();
		data.add("Orders", orders);
		data.add("Employees", employees);
		data.addProperty("LastSyncDate", LocalDateTime.now().format(TIME));
		JsonObject root = new JsonObject();
		root.addProperty("Success", true);
		root.add("Data", data);
		return root;
	}

	static void stub(HttpExchange ex, String path, Map<String, String> q) {
		synchronized (LOCATIONS) {
			Location loc = location(Long.parseLong(q.getOrDefault("location", "0")));
			String now = LocalDateTime.now().format(TIME);
			switch (path) {
			case "/stub/route" -> {
				JsonObject driver = loc.drivers.get(q.get("driver"));
				if (driver == null) {
					send(ex, 404, "{\"Message\":\"Nieznany kierowca\"}");
					return;
				}
				driver.addProperty("IsRouteStarted", true);
				driver.addProperty("IsLastOrderDelivered", false);
				driver.addProperty("RouteId", nextRoute++);
				driver.addProperty("RouteStartTime", now);
				driver.addProperty("PlannedReturnTime", LocalDateTime.now().plusMinutes(45).format(TIME));
				loc.changed.put("E" + q.get("driver"), LocalDateTime.now());
				for (JsonObject order : loc.orders.values()) {
					if (q.get("driver").equals(order.has("EmployeeExternalId") ? order.get("EmployeeExternalId").getAsString() : null)
							&& order.get("DeliveryStatus").getAsInt() == 1) {
						order.addProperty("RouteStartTime", now);
						loc.changed.put("O" + order.get("ExternalId").getAsString(), LocalDateTime.now());
					}
				}
			}
			case "/stub/status" -> {
				JsonObject order = loc.orders.get(q.get("order"));
				int status = Integer.parseInt(q.getOrDefault("status", "2"));
				if (order == null || status < 1 || status > 3) {
					send(ex, 404, "{\"Message\":\"Nieznane zamówienie lub status\"}");
					return;
				}
				order.addProperty("DeliveryStatus", status);
				if (status == 2)
					order.addProperty("RealDeliveryDate", now);
				loc.changed.put("O" + q.get("order"), LocalDateTime.now());
				String driverId = order.has("EmployeeExternalId") ? order.get("EmployeeExternalId").getAsString() : null;
				JsonObject driver = driverId == null ? null : loc.drivers.get(driverId);
				if (driver != null && loc.orders.values().stream().noneMatch(o -> driverId.equals(o.has("EmployeeExternalId")
						? o.get("EmployeeExternalId").getAsString() : null) && o.get("DeliveryStatus").getAsInt() == 1)) {
					driver.addProperty("IsLastOrderDelivered", true);
					driver.addProperty("IsRouteStarted", false);
					loc.changed.put("E" + driverId, LocalDateTime.now());
				}
			}
			case "/stub/state" -> {
				JsonObject state = new JsonObject();
				JsonArray drivers = new JsonArray();
				loc.drivers.values().forEach(drivers::add);
				JsonArray orders = new JsonArray();
				loc.orders.values().forEach(orders::add);
				state.add("Drivers", drivers);
				state.add("Orders", orders);
				send(ex, 200, state.toString());
				return;
			}
			default -> {
				send(ex, 404, "{}");
				return;
			}
			}
			send(ex, 200, "{\"Success\":true}");
		}
	}

	static JsonObject ok(String key, JsonArray items) {
		JsonObject data = new JsonObject();
		data.add(key, items);
		JsonObject root = new JsonObject();
		root.addProperty("Success", true);
		root.add("Data", data);
		return root;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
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
