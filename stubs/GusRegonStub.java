/*
 * Stand-in for the GUS REGON register service (BIR, SOAP 1.2 over HTTP on this machine) for the
 * "Dane firmy po NIP" lookup: Zaloguj with the user key gives a session id, which DaneSzukaj and
 * DanePobierzPelnyRaport need in the HTTP header "sid"; Wyloguj ends the session. The answers
 * carry the register's XML as text, as the service does.
 * Its register starts empty: POST /stub/companies with lines
 * "nip;regon;name;P|F;street;building;postcode(5 digits);city;active(true|false)" adds companies.
 * POST /stub/broken switches malformed search answers on and off (for trying the client's error path).
 * Run: java stubs/GusRegonStub.java <user-key> [port, default 8094]
 * Program: [CompanyLookup] GusAddress=http://127.0.0.1:<port>/wsBIR/UslugaBIRzewnPubl.svc and
 * GusKey = the user key encrypted by LookupConfig.encryptKey.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class GusRegonStub {
	private static final Map<String, String[]> companies = new ConcurrentHashMap<>();
	private static final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private static String key;
	private static boolean broken;

	public static void main(String[] args) throws Exception {
		key = args[0];
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8094;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/stub/companies", GusRegonStub::add);
		server.createContext("/stub/broken", ex -> {
			broken = !broken;
			answer(ex, "text/plain", "broken=" + broken);
		});
		server.createContext("/", GusRegonStub::soap);
		server.start();
		System.out.println("GusRegonStub on http://127.0.0.1:" + port + "/wsBIR/UslugaBIRzewnPubl.svc");
	}

	private static void add(HttpExchange ex) throws java.io.IOException {
		for (String line : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
			String[] f = line.trim().split(";", -1);
			if (f.length == 9 && f[0].matches("\\d{10}")) {
				companies.put(f[0], f);
			}
		}
		answer(ex, "text/plain", "companies=" + companies.size());
	}

	private static void soap(HttpExchange ex) throws java.io.IOException {
		String command;
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
			body = (Element) envelope.getElementsByTagNameNS("http://www.w3.org/2003/05/soap-envelope", "Body").item(0);
			command = body.getElementsByTagNameNS("*", "*").item(0).getLocalName();
		} catch (Exception e) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
			return;
		}
		String sid = ex.getRequestHeaders().getFirst("sid");
		boolean session = sid != null && sessions.contains(sid);
		String result;
		switch (command) {
			case "Zaloguj":
				result = key.equals(text(body, "pKluczUzytkownika")) ? UUID.randomUUID().toString().replace("-", "").substring(0, 20) : "";
				if (!result.isEmpty()) {
					sessions.add(result);
				}
				break;
			case "Wyloguj":
				result = String.valueOf(sessions.remove(text(body, "pIdentyfikatorSesji")));
				break;
			case "DaneSzukaj":
				String[] c = companies.get(text(body, "Nip"));
				result = !session ? error("7", "Brak sesji")
						: c == null ? error("4", "Nie znaleziono podmiotu dla podanych kryteriów wyszukiwania.")
						: "<root><dane><Regon>" + x(c[1]) + "</Regon><Nip>" + c[0] + "</Nip><Nazwa>" + x(c[2]) + "</Nazwa><Typ>" + c[3]
								+ "</Typ><SilosID>" + ("P".equals(c[3]) ? "6" : "1") + "</SilosID></dane></root>";
				if (broken && session) {
					result = result.substring(0, result.length() / 2);
				}
				break;
			case "DanePobierzPelnyRaport":
				result = session ? report(text(body, "pRegon"), text(body, "pNazwaRaportu")) : error("7", "Brak sesji");
				break;
			default:
				ex.sendResponseHeaders(500, -1);
				ex.close();
				return;
		}
		answer(ex, "application/soap+xml; charset=utf-8", "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body><"
				+ command + "Response xmlns=\"http://CIS/BIR/PUBL/2014/07\"><" + command + "Result>" + x(result) + "</" + command
				+ "Result></" + command + "Response></s:Body></s:Envelope>");
	}

	private static String report(String regon, String reportName) {
		String p = reportName.startsWith("BIR11OsPrawna") ? "praw_" : "fiz_";
		for (String[] c : companies.values()) {
			if (c[1].equals(regon)) {
				return "<root><dane>" + field(p, "regon9", c[1]) + field(p, "nip", c[0]) + field(p, "nazwa", c[2])
						+ field(p, "adSiedzUlica_Nazwa", c[4]) + field(p, "adSiedzNumerNieruchomosci", c[5])
						+ field(p, "adSiedzKodPocztowy", c[6]) + field(p, "adSiedzMiejscowosc_Nazwa", c[7]) + field(p, "adSiedzKraj_Symbol", "PL")
						+ field(p, "dataZakonczeniaDzialalnosci", "true".equals(c[8]) ? "" : "2020-01-31") + "</dane></root>";
			}
		}
		return error("4", "Nie znaleziono podmiotu o numerze REGON " + regon);
	}

	private static String field(String prefix, String name, String value) {
		return "<" + prefix + name + ">" + x(value) + "</" + prefix + name + ">";
	}

	private static String error(String code, String message) {
		return "<root><dane><ErrorCode>" + code + "</ErrorCode><ErrorMessagePl>" + x(message) + "</ErrorMessagePl></dane></root>";
	}

	private static String text(Element body, String localName) {
		org.w3c.dom.Node node = body.getElementsByTagNameNS("*", localName).item(0);
		return node == null ? "" : node.getTextContent().trim();
	}

	private static String x(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void answer(HttpExchange ex, String type, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
