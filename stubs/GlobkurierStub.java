/*
 * Stand-in for the Globkurier courier REST service that GlobkurierService calls: HTTP on 127.0.0.1
 * under /v1. POST /auth/login with the account given on the command line gives a token; every other
 * call needs it (Bearer), else 401. It keeps its own countries, states, products with add-ons,
 * pickup points, orders (number, hash, tracking), labels and shipment templates in memory, and
 * prices a shipment from its own tariff: the product's base price per parcel plus a rate per kg
 * above 1 kg, plus the add-ons (insurance 0.5 % of the value, at least 3.00; cash on delivery 1 %,
 * at least 5.00, 4.00 or 3.00 by its days of payout), gross = net * 1.23. POST /order/validate answers 204, or 400 with the reason.
 * Run: java -cp "$(cat target/cp.txt)" stubs/GlobkurierStub.java [port, default 18901] [email] [password]
 * Then [Globkurier] COM_Host=http://127.0.0.1:<port>/v1, Email, Password (default sklep@example.pl / haslo).
 */
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GlobkurierStub {

	static final Gson GSON = new Gson();
	static final List<Map<String, Object>> COUNTRIES = List.of(country(1, "Polska", "PL"), country(2, "Niemcy", "DE"), country(3, "Czechy", "CZ"));
	static final List<Map<String, Object>> STATES = List.of(state(1, 1, "Mazowieckie"), state(2, 1, "Małopolskie"), state(3, 1, "Pomorskie"),
			state(4, 2, "Bayern"), state(5, 3, "Praha"));
	/** id, name, carrier code, base net price per parcel, net price per kg above 1 kg, max weight per parcel, point delivery. */
	static final Object[][] PRODUCTS = { { 1, "Kurier krajowy", "KURIER", "14.00", "0.80", 31.5, false },
			{ 2, "Paczkomat", "PACZKOMAT", "11.00", "0.00", 25.0, true }, { 3, "Kurier zagraniczny", "KURIER", "59.00", "2.50", 31.5, false } };
	/** Add-ons: id, label, type, net price (the least fee for insurance and cash on delivery), value range, days of payout. */
	static final Object[][] ADDONS = { { 1, "Ubezpieczenie", "INSURANCE", "3.00", 0.0, 50000.0, null },
			{ 2, "Pobranie (7 dni)", "CASH_ON_DELIVERY", "5.00", 0.0, 20000.0, 7 }, { 3, "Doręczenie do 12:00", "DELIVERY_TIME", "9.00", null, null, null },
			{ 4, "Zwrot dokumentów", "RETURN", "7.00", null, null, null }, { 5, "Powiadomienie SMS", "NOTIFICATION", "0.50", null, null, null },
			{ 6, "Pobranie (14 dni)", "CASH_ON_DELIVERY", "4.00", 0.0, 20000.0, 14 }, { 7, "Pobranie (30 dni)", "CASH_ON_DELIVERY", "3.00", 0.0, 20000.0, 30 } };
	static final List<Map<String, Object>> POINTS = List.of(point("KRA01", "Kraków", "Długa 1", "31-147"), point("KRA02", "Kraków", "Wielicka 20", "30-552"),
			point("WAW01", "Warszawa", "Marszałkowska 10", "00-590"), point("GDA01", "Gdańsk", "Grunwaldzka 5", "80-236"));

	static final Set<String> tokens = ConcurrentHashMap.newKeySet();
	static final Map<String, JsonObject> orders = new ConcurrentHashMap<>(); // by hash
	static final List<JsonObject> templates = new ArrayList<>();
	static final Map<String, List<JsonObject>> addressBooks = new ConcurrentHashMap<>(); // senders, receivers
	static int nextOrder = 1;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18901;
		String email = args.length > 1 ? args[1] : "sklep@example.pl";
		String password = args.length > 2 ? args[2] : "haslo";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/v1/", ex -> {
			try {
				String path = ex.getRequestURI().getPath().substring(3);
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
				System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
				if (path.equals("/auth/login")) {
					JsonObject login = JsonParser.parseString(body).getAsJsonObject();
					if (email.equals(str(login, "email")) && password.equals(str(login, "password"))) {
						String token = UUID.randomUUID().toString();
						tokens.add(token);
						send(ex, 200, Map.of("token", token));
					} else {
						send(ex, 401, Map.of("error", "Niepoprawny login lub hasło"));
					}
					return;
				}
				String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
				if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
					send(ex, 401, Map.of("error", "Brak autoryzacji"));
					return;
				}
				route(ex, ex.getRequestMethod(), path, body, q);
			} catch (RuntimeException e) {
				send(ex, 400, Map.of("error", String.valueOf(e.getMessage())));
			}
		});
		server.start();
		System.out.println("Globkurier stand-in on http://127.0.0.1:" + port + "/v1, account " + email);
	}

	static void route(HttpExchange ex, String method, String path, String body, Map<String, List<String>> q) throws java.io.IOException {
		switch (method + " " + path) {
		case "GET /countries" -> send(ex, 200, COUNTRIES);
		case "GET /states" -> send(ex, 200, STATES.stream().filter(s -> s.get("countryId").toString().equals(one(q, "countryId", "1"))).toList());
		case "GET /products" -> send(ex, 200, products(q));
		case "GET /product/addons" -> send(ex, 200, Map.of("productId", Integer.parseInt(one(q, "productId", "1")), "addons", addons()));
		case "GET /order/price" -> send(ex, 200, price(q));
		case "GET /points" -> send(ex, 200, POINTS.stream().filter(p -> one(q, "city", "").isEmpty() || p.get("city").toString().equalsIgnoreCase(one(q, "city", ""))).toList());
		case "GET /order/pickupTimeRanges" -> send(ex, 200, Map.of("date", one(q, "date", ""), "timeRanges",
				List.of(Map.of("timeFrom", "09:00", "timeTo", "12:00"), Map.of("timeFrom", "12:00", "timeTo", "16:00"))));
		case "GET /order/customRequiredFields" -> send(ex, 200, requiredFields(Integer.parseInt(one(q, "productId", "1"))));
		case "POST /order/validate" -> {
			String reason = validate(JsonParser.parseString(body).getAsJsonObject());
			if (reason.isEmpty()) {
				send(ex, 204, null);
			} else {
				sendText(ex, 400, reason);
			}
		}
		case "POST /order" -> {
			JsonObject order = JsonParser.parseString(body).getAsJsonObject();
			String reason = validate(order);
			if (!reason.isEmpty()) {
				sendText(ex, 400, reason);
				return;
			}
			JsonObject s = order.getAsJsonObject("shipment");
			Map<String, List<String>> pq = new LinkedHashMap<>();
			pq.put("productId", List.of(s.get("productId").getAsString()));
			pq.put("weight", List.of(s.get("weight").getAsString()));
			pq.put("quantity", List.of(s.get("quantity").getAsString()));
			if (order.has("addons")) {
				for (JsonElement a : order.getAsJsonArray("addons")) {
					JsonObject addon = a.getAsJsonObject();
					pq.computeIfAbsent("addonIds[]", k -> new ArrayList<>()).add(addon.get("id").getAsString());
					if (addon.has("value")) {
						boolean insurance = ADDONS[addon.get("id").getAsInt() - 1][2].equals("INSURANCE");
						pq.put(insurance ? "insuranceValue" : "cashOnDeliveryValue", List.of(addon.get("value").getAsString()));
					}
				}
			}
			Map<String, Object> price = price(pq);
			synchronized (orders) {
				String number = String.format("GK%08d", nextOrder++);
				String hash = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				order.addProperty("number", number);
				order.addProperty("hash", hash);
				order.addProperty("carrierNumber", String.format("%013d", 6000000000000L + nextOrder));
				order.addProperty("created", LocalDateTime.now().toString());
				order.add("price", GSON.toJsonTree(price));
				orders.put(hash, order);
				send(ex, 200, Map.of("number", number, "hash", hash, "price", price));
			}
		}
		case "GET /order/tracking" -> {
			JsonObject order = orders.values().stream().filter(o -> str(o, "number").equals(one(q, "orderNumber", ""))).findFirst().orElse(null);
			if (order == null) {
				send(ex, 404, Map.of("error", "Nie znaleziono zamówienia " + one(q, "orderNumber", "")));
				return;
			}
			send(ex, 200, Map.of("number", str(order, "number"), "carrierNumber", str(order, "carrierNumber"), "status", "NEW",
					"events", List.of(Map.of("date", str(order, "created"), "status", "Zamówienie przyjęte"))));
		}
		case "GET /order/labels" -> {
			JsonObject order = orders.get(one(q, "orderHashes[]", ""));
			if (order == null) {
				send(ex, 404, Map.of("error", "Nie znaleziono zamówienia"));
				return;
			}
			sendPdf(ex, "label_" + str(order, "number") + ".pdf", "Etykieta " + str(order, "number") + " " + str(order, "carrierNumber")
					+ " do: " + str(order.getAsJsonObject("receiverAddress"), "name") + " " + str(order.getAsJsonObject("receiverAddress"), "city"));
		}
		case "GET /report/salesMargin/confirmation" -> {
			JsonObject order = orders.values().stream().filter(o -> str(o, "hash").equals(one(q, "hash", ""))
					|| str(o, "carrierNumber").equals(one(q, "carrierNumber", ""))).findFirst().orElse(null);
			if (order == null) {
				send(ex, 404, Map.of("error", "Nie znaleziono zamówienia"));
			} else if ("json".equals(one(q, "type", ""))) {
				JsonObject confirmation = new JsonObject();
				confirmation.addProperty("number", str(order, "number"));
				confirmation.addProperty("carrierNumber", str(order, "carrierNumber"));
				confirmation.addProperty("productName", (String) product(order.getAsJsonObject("shipment").get("productId").getAsInt())[1]);
				confirmation.add("senderAddress", order.get("senderAddress"));
				confirmation.add("receiverAddress", order.get("receiverAddress"));
				confirmation.add("price", order.get("price"));
				send(ex, 200, confirmation);
			} else {
				sendPdf(ex, "confirmation_" + str(order, "number") + ".pdf", "Potwierdzenie zapłaty " + str(order, "number"));
			}
		}
		case "GET /addressBook/senders", "GET /addressBook/receivers" -> {
			String filter = one(q, "filters[name]", "").toLowerCase();
			List<JsonObject> book = addressBooks.computeIfAbsent(path.substring(13), k -> new ArrayList<>());
			synchronized (book) {
				send(ex, 200, Map.of("results", book.stream().filter(a -> str(a, "name").toLowerCase().contains(filter)).toList()));
			}
		}
		case "POST /addressBook/senders", "POST /addressBook/receivers" -> {
			JsonObject address = JsonParser.parseString(body).getAsJsonObject();
			if (str(address, "name").isBlank()) {
				sendText(ex, 400, "Książka adresowa -> Brak danych w polu: Nazwa");
				return;
			}
			List<JsonObject> book = addressBooks.computeIfAbsent(path.substring(13), k -> new ArrayList<>());
			synchronized (book) {
				book.add(address);
			}
			send(ex, 200, address);
		}
		case "GET /order/productTemplate" -> {
			String filter = one(q, "filters[name]", "").toLowerCase();
			synchronized (templates) {
				send(ex, 200, templates.stream().filter(t -> str(t, "name").toLowerCase().contains(filter)).toList());
			}
		}
		case "POST /order/productTemplate" -> {
			JsonObject template = JsonParser.parseString(body).getAsJsonObject();
			if (str(template, "name").isBlank()) {
				sendText(ex, 400, "Szablon -> Brak nazwy");
				return;
			}
			synchronized (templates) {
				template.addProperty("id", templates.size() + 1);
				templates.add(template);
				send(ex, 200, template);
			}
		}
		default -> send(ex, 404, Map.of("error", "Nieznane wywołanie " + method + " " + path));
		}
	}

	/** The products that carry the parcel's weight, each with its price for the parcels asked. */
	static List<Map<String, Object>> products(Map<String, List<String>> q) {
		List<Map<String, Object>> list = new ArrayList<>();
		double weight = Double.parseDouble(one(q, "weight", "1"));
		boolean abroad = !one(q, "receiverCountryId", "1").equals("1");
		for (Object[] p : PRODUCTS) {
			if (weight <= (Double) p[5] && abroad == p[0].equals(3)) {
				Map<String, List<String>> pq = new LinkedHashMap<>(q);
				pq.put("productId", List.of(p[0].toString()));
				Map<String, Object> price = price(pq);
				list.add(Map.of("id", p[0], "name", p[1], "carrierCode", p[2], "netPrice", new BigDecimal((String) price.get("netPrice")),
						"grossPrice", new BigDecimal((String) price.get("grossPrice")), "surcharge", BigDecimal.ZERO,
						"pointCodes", (Boolean) p[6] ? POINTS.stream().map(point -> point.get("code")).toList() : List.of()));
			}
		}
		return list;
	}

	static List<Map<String, Object>> addons() {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Object[] a : ADDONS) {
			Map<String, Object> m = new LinkedHashMap<>(Map.of("id", a[0], "label", a[1], "type", a[2], "price", new BigDecimal((String) a[3])));
			m.put("minValue", a[4]);
			m.put("maxValue", a[5]);
			m.put("days", a[6]);
			list.add(m);
		}
		return list;
	}

	/** The tariff: net and gross of the product, its add-ons and the values insured or collected. */
	static Map<String, Object> price(Map<String, List<String>> q) {
		int productId = Integer.parseInt(one(q, "productId", "1"));
		Object[] p = product(productId);
		BigDecimal weight = new BigDecimal(one(q, "weight", "1"));
		BigDecimal quantity = new BigDecimal(one(q, "quantity", "1"));
		BigDecimal extraKg = weight.subtract(BigDecimal.ONE).max(BigDecimal.ZERO).setScale(0, RoundingMode.CEILING);
		BigDecimal net = new BigDecimal((String) p[3]).add(new BigDecimal((String) p[4]).multiply(extraKg)).multiply(quantity);
		BigDecimal insured = new BigDecimal(one(q, "insuranceValue", "0"));
		BigDecimal cod = new BigDecimal(one(q, "cashOnDeliveryValue", "0"));
		for (String id : q.getOrDefault("addonIds[]", List.of())) {
			Object[] a = ADDONS[Integer.parseInt(id) - 1];
			BigDecimal fee = new BigDecimal((String) a[3]);
			if (a[2].equals("INSURANCE")) {
				fee = fee.max(insured.multiply(new BigDecimal("0.005")));
			} else if (a[2].equals("CASH_ON_DELIVERY")) {
				fee = fee.max(cod.multiply(new BigDecimal("0.01")));
			}
			net = net.add(fee);
		}
		net = net.setScale(2, RoundingMode.HALF_UP);
		BigDecimal gross = net.multiply(new BigDecimal("1.23")).setScale(2, RoundingMode.HALF_UP);
		return new LinkedHashMap<>(Map.of("lineId", productId, "netPrice", net.toPlainString(), "grossPrice", gross.toPlainString(), "currency", "PLN"));
	}

	static Map<String, Object> requiredFields(int productId) {
		boolean point = (Boolean) product(productId)[6];
		return Map.of("productId", productId, "flags", Map.of("pickupDate", !point, "pickupTime", false, "pickupRange", !point, "declaredValue", true,
				"purpose", productId == 3, "senderRegion", false, "recipientRegion", false, "senderPoint", false, "pickupPoint", point));
	}

	/** "" when the order can be taken, else what is missing, as "Nadawca -> Brak danych w polu: Nazwa". */
	static String validate(JsonObject order) {
		JsonObject s = order.getAsJsonObject("shipment");
		if (s == null || !s.has("productId")) {
			return "Brak danych przesyłki";
		}
		Object[] p = product(s.get("productId").getAsInt());
		double weight = s.get("weight").getAsDouble();
		if (weight <= 0 || weight > (Double) p[5]) {
			return "Przesyłka -> Niedozwolona waga: " + s.get("weight").getAsString();
		}
		if (s.get("quantity").getAsInt() < 1) {
			return "Przesyłka -> Brak danych w polu: Liczba paczek";
		}
		String reason = address("Nadawca", order.getAsJsonObject("senderAddress"));
		return reason.isEmpty() ? address("Odbiorca", order.getAsJsonObject("receiverAddress")) : reason;
	}

	static String address(String who, JsonObject a) {
		if (a == null) {
			return who + " -> Brak adresu";
		}
		String[][] fields = { { "name", "Nazwa" }, { "street", "Ulica" }, { "houseNumber", "Numer domu" }, { "city", "Miejscowość" },
				{ "postCode", "Kod pocztowy" }, { "phone", "Telefon" }, { "email", "E-mail" } };
		for (String[] f : fields) {
			if (str(a, f[0]).isBlank()) {
				return who + " -> Brak danych w polu: " + f[1];
			}
		}
		if (str(a, "countryId").equals("1") && !str(a, "postCode").matches("\\d{2}-\\d{3}")) {
			return who + " -> Niepoprawny kod pocztowy: " + str(a, "postCode");
		}
		return "";
	}

	static Object[] product(int id) {
		for (Object[] p : PRODUCTS) {
			if (p[0].equals(id)) {
				return p;
			}
		}
		throw new IllegalArgumentException("Nieznany produkt " + id);
	}

	static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	static String one(Map<String, List<String>> q, String key, String dflt) {
		List<String> v = q.get(key);
		return v == null || v.isEmpty() ? dflt : v.get(0);
	}

	static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> q = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				q.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	static Map<String, Object> country(int id, String name, String code) {
		return Map.of("id", id, "name", name, "code", code, "available", true, "active", true, "postCodeRequired", true, "vat", code.equals("PL"));
	}

	static Map<String, Object> state(int id, int countryId, String name) {
		return Map.of("id", id, "countryId", countryId, "name", name);
	}

	static Map<String, Object> point(String code, String city, String street, String postCode) {
		return Map.of("code", code, "city", city, "street", street, "postCode", postCode, "openingHours", "pn-pt 8-20");
	}

	static void send(HttpExchange ex, int status, Object json) throws java.io.IOException {
		byte[] out = json == null ? new byte[0] : GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static void sendText(HttpExchange ex, int status, String text) throws java.io.IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** A one-page PDF that shows the text. */
	static void sendPdf(HttpExchange ex, String name, String text) throws java.io.IOException {
		String t = text.replaceAll("[^\\x20-\\x7E]", "?").replace("(", "[").replace(")", "]");
		String content = "BT /F1 14 Tf 40 760 Td (" + t + ") Tj ET";
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer << /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		byte[] out = pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
		ex.getResponseHeaders().add("Content-Type", "application/pdf");
		ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + name + "\"");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}
}
