/*
 * Stand-in for three public company registers, for the "Dane firmy po NIP" lookup:
 *  - CEIDG Hurtownia Danych REST API (dane.biznes.gov.pl, GET /api/ceidg/v2/firma?nip=..., Bearer token),
 *  - the VAT payer whitelist of the Ministry of Finance (wl-api.mf.gov.pl, GET /api/search/nip/<nip>?date=...),
 *  - the EU VIES check of foreign VAT numbers (ec.europa.eu, GET .../vies/rest-api/ms/<country>/vat/<number>),
 *    with its own register: a well-formed number not in it is answered as not valid.
 * HTTPS on this machine only; the program reaches it through [CompanyLookup] CeidgAddress=https://127.0.0.1:<port>/api/ceidg/,
 * WpvAddress=https://127.0.0.1:<port>/api/search/nip/ and ViesAddress=https://127.0.0.1:<port>/taxation_customs/vies/rest-api/ms/ (or a hosts file naming both hosts 127.0.0.1,
 * -Djdk.net.hosts.file, with port 443) and trusts its certificate (-Djavax.net.ssl.trustStore).
 * Its registers start empty: POST /stub/companies with lines "nip;name;active(true|false);pkd;address"
 * adds companies, lines "<country><number>;name;address" add valid VIES numbers; the answers are built from what was added.
 * Run: java stubs/RegisterStub.java <keystore.p12> <password> <ceidg-token> [port, default 443]
 * Setup once (in a folder of your choice, here /tmp/registers):
 *   keytool -genkeypair -alias registers -keyalg RSA -validity 365 -dname CN=registers -storetype PKCS12
 *     -ext SAN=ip:127.0.0.1,dns:dane.biznes.gov.pl,dns:wl-api.mf.gov.pl,dns:ec.europa.eu,dns:wyszukiwarkaregon.stat.gov.pl
 *     -keystore registers.p12 -storepass changeit
 *   keytool -exportcert -alias registers -keystore registers.p12 -storepass changeit -file registers.cer
 *   keytool -importcert -noprompt -alias registers -file registers.cer -keystore trust.p12 -storetype PKCS12 -storepass changeit
 *   hosts: one line "127.0.0.1 <host>" for each of the four names above
 * Program: java -Djdk.net.hosts.file=/tmp/registers/hosts -Djavax.net.ssl.trustStore=/tmp/registers/trust.p12
 *   -Djavax.net.ssl.trustStorePassword=changeit ... Main conf/pcpos7.conf, with [CompanyLookup] CeidgKey = the
 *   token encrypted by LookupConfig.encryptKey.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RegisterStub {
	private static final Map<String, String[]> companies = new ConcurrentHashMap<>();
	private static final Map<String, String[]> euCompanies = new ConcurrentHashMap<>();
	private static String token;

	public static void main(String[] args) throws Exception {
		token = args[2];
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(args[0]), args[1].toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, args[1].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/stub/companies", RegisterStub::add);
		server.createContext("/api/ceidg/v2/firma", RegisterStub::ceidg);
		server.createContext("/api/search/nip/", RegisterStub::whitelist);
		server.createContext("/taxation_customs/vies/rest-api/ms/", RegisterStub::vies);
		server.start();
		System.out.println("RegisterStub on https://127.0.0.1:" + port);
	}

	private static void add(HttpExchange ex) throws java.io.IOException {
		int added = 0;
		for (String line : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
			String[] f = line.trim().split(";", -1);
			if (f.length == 5 && f[0].matches("\\d{10}")) {
				companies.put(f[0], f);
				added++;
			} else if (f.length == 3 && f[0].matches("[A-Z]{2}[0-9A-Z+*]{2,12}")) {
				euCompanies.put(f[0], f);
				added++;
			}
		}
		answer(ex, 200, "{\"added\":" + added + ",\"companies\":" + companies.size() + "}");
	}

	private static void ceidg(HttpExchange ex) throws java.io.IOException {
		if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			answer(ex, 401, "{\"message\":\"Nieprawidłowy token\"}");
			return;
		}
		String query = ex.getRequestURI().getQuery();
		String nip = query != null && query.startsWith("nip=") ? query.substring(4) : "";
		String[] c = companies.get(nip);
		if (c == null) {
			answer(ex, 404, "{\"message\":\"Nie znaleziono firmy o numerze NIP " + json(nip) + "\"}");
			return;
		}
		answer(ex, 200, "{\"firma\":[{\"nazwa\":\"" + json(c[1]) + "\",\"status\":\"" + ("true".equals(c[2]) ? "AKTYWNY" : "WYKRESLONY")
				+ "\",\"pkdGlowny\":\"" + json(c[3]) + "\",\"wlasciciel\":{\"nip\":\"" + c[0] + "\"},\"adresDzialalnosci\":{\"miasto\":\""
				+ json(c[4]) + "\"}}]}");
	}

	private static void whitelist(HttpExchange ex) throws java.io.IOException {
		String nip = ex.getRequestURI().getPath().substring("/api/search/nip/".length());
		if (!nip.matches("\\d{10}")) {
			answer(ex, 400, "{\"code\":\"WL-113\",\"message\":\"Pole 'NIP' ma nieprawidłową długość. Wymagane 10 znaków (" + json(nip) + ").\"}");
			return;
		}
		String[] c = companies.get(nip);
		String subject = c == null ? "null" : "{\"name\":\"" + json(c[1]) + "\",\"nip\":\"" + c[0] + "\",\"statusVat\":\""
				+ ("true".equals(c[2]) ? "Czynny" : "Niezarejestrowany") + "\",\"workingAddress\":\"" + json(c[4]) + "\",\"accountNumbers\":[]}";
		answer(ex, 200, "{\"result\":{\"subject\":" + subject + ",\"requestId\":\"stub-" + System.nanoTime() + "\"}}");
	}

	private static void vies(HttpExchange ex) throws java.io.IOException {
		String[] path = ex.getRequestURI().getPath().split("/");
		if (path.length < 3 || !"vat".equals(path[path.length - 2]) || !(path[path.length - 3] + path[path.length - 1]).matches("[A-Z]{2}[0-9A-Z+*]{2,12}")) {
			answer(ex, 400, "{\"actionSucceed\":false,\"errorWrappers\":[{\"error\":\"INVALID_INPUT\"}]}");
			return;
		}
		String[] c = euCompanies.get(path[path.length - 3] + path[path.length - 1]);
		answer(ex, 200, "{\"isValid\":" + (c != null) + ",\"userError\":\"" + (c != null ? "VALID" : "INVALID") + "\",\"name\":\""
				+ (c == null ? "---" : json(c[1])) + "\",\"address\":\"" + (c == null ? "---" : json(c[2])) + "\",\"vatNumber\":\""
				+ path[path.length - 1] + "\"}");
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void answer(HttpExchange ex, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
