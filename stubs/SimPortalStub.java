/*
 * Stand-in for the Payland SIM registration portal (REST, JSON, HTTP Basic) that PrepaidHttpClient
 * calls under <SIMHost>/tsb/rest/prepaid/1.1, on 127.0.0.1:
 *  - POST /registration: keeps the registration (brand, msisdn/iccid, person), answers 201 with its
 *    Location; no msisdn nor iccid, no brand, or a number already registered is refused (400, 409);
 *  - GET /registration/{id}: the registration with its date and state (404 when unknown);
 *  - GET /registration?page=&size=: one page of the registrations, their page count in "pages".
 * A wrong login is refused (401).
 * Run: java -cp "$(cat target/cp.txt)" stubs/SimPortalStub.java [port, default 8095] [login] [password]
 * (defaults kasa / tajne), then SIMHost=http://127.0.0.1:8095, SIMLogin, SIMPassword in the Payland section.
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SimPortalStub {
	static final String BASE = "/tsb/rest/prepaid/1.1/registration";
	static final List<JsonObject> registrations = new ArrayList<>();
	static String auth;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
		auth = "Basic " + Base64.getEncoder().encodeToString(((args.length > 1 ? args[1] : "kasa") + ":"
				+ (args.length > 2 ? args[2] : "tajne")).getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(BASE, SimPortalStub::handle);
		server.start();
		System.out.println("SIM portal stand-in on http://127.0.0.1:" + port + BASE);
	}

	static synchronized void handle(HttpExchange ex) {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			System.out.println(method + " " + ex.getRequestURI());
			if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				reply(ex, 401, "{\"message\":\"Nieprawidłowy login\"}");
			} else if (method.equals("POST") && path.equals(BASE)) {
				JsonObject r = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
				String msisdn = r.has("msisdn") ? r.get("msisdn").getAsString() : "";
				String iccid = r.has("iccid") ? r.get("iccid").getAsString() : "";
				if (!r.has("brand") || msisdn.isEmpty() && iccid.isEmpty()) {
					reply(ex, 400, "{\"message\":\"Brak operatora lub numeru MSISDN/ICCID\"}");
					return;
				}
				for (JsonObject old : registrations)
					if (!msisdn.isEmpty() && msisdn.equals(old.get("msisdn").getAsString())) {
						reply(ex, 409, "{\"message\":\"Numer " + msisdn + " jest już zarejestrowany\"}");
						return;
					}
				JsonObject reg = new JsonObject();
				reg.addProperty("id", registrations.size() + 1);
				reg.addProperty("brand", r.get("brand").getAsString());
				reg.addProperty("msisdn", msisdn);
				reg.addProperty("iccid", iccid);
				reg.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
				JsonObject state = new JsonObject();
				state.addProperty("code", "REGISTERED");
				state.addProperty("category", "OK");
				state.addProperty("description", "Zarejestrowano: " + r.get("name").getAsString() + " " + r.get("surname").getAsString());
				reg.add("state", state);
				registrations.add(reg);
				ex.getResponseHeaders().add("Location", "http://" + ex.getRequestHeaders().getFirst("Host") + BASE + "/" + reg.get("id"));
				reply(ex, 201, "");
			} else if (method.equals("GET") && path.startsWith(BASE + "/")) {
				String id = path.substring(BASE.length() + 1);
				JsonObject found = registrations.stream().filter(x -> x.get("id").getAsString().equals(id)).findFirst().orElse(null);
				reply(ex, found == null ? 404 : 200, found == null ? "{\"message\":\"Brak rejestracji " + id + "\"}" : found.toString());
			} else if (method.equals("GET") && path.equals(BASE)) {
				String q = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
				int page = param(q, "page", 0), size = Math.max(1, param(q, "size", 35));
				JsonArray list = new JsonArray();
				registrations.stream().skip((long) page * size).limit(size).forEach(list::add);
				ex.getResponseHeaders().add("pages", String.valueOf((registrations.size() + size - 1) / size));
				reply(ex, 200, list.toString());
			} else {
				reply(ex, 404, "{\"message\":\"Nieznany adres\"}");
			}
		} catch (Exception e) {
			System.out.println("error: " + e);
		}
	}

	static int param(String query, String name, int def) {
		for (String p : query.split("&"))
			if (p.startsWith(name + "=") && p.substring(name.length() + 1).matches("\\d+"))
				return Integer.parseInt(p.substring(name.length() + 1));
		return def;
	}

	static void reply(HttpExchange ex, int code, String body) throws java.io.IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
	}
}
