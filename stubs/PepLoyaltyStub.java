/*
 * Stand-in for the Polskie ePłatności loyalty SOAP 1.1 service (namespace http://lojalnosc.pep.pl/) that
 * LoyaltyClient talks to. Plain HTTP on 127.0.0.1, any path; HTTP Basic login pep / pep123 (else HTTP 401).
 * Operations: AwardPoints (card, amounts, manual points, receipt number), CorrectPoints (the receipt's new
 * gross amount), GetCardDetails. Cards and their points are kept in memory; a sale earns one point per
 * full 10.00 of its gross amount plus its manual points; a correction recomputes the receipt's points from
 * the new amount and books the difference (never below zero). Answers are Body/<op>Response/<op>Result/root
 * with status (error, error_code, error_message) and data; an unknown card or receipt is error 2 or 3.
 * Run: java stubs/PepLoyaltyStub.java [port, default 8092]
 * Program settings: [PeP] Host=127.0.0.1, Port=8092, User=pep, Password=pep123, TID=8 characters.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PepLoyaltyStub {
	static final String AUTH = "Basic " + Base64.getEncoder().encodeToString("pep:pep123".getBytes(StandardCharsets.UTF_8));
	/** Card number -> points. */
	static final Map<String, Integer> cards = new HashMap<>(Map.of("6001000000000001", 100, "6001000000000002", 0));
	/** TID/receipt number -> {card, points booked}. */
	static final Map<String, Object[]> receipts = new HashMap<>();

	static class Refused extends Exception {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", PepLoyaltyStub::handle);
		server.start();
		System.out.println("PeP loyalty stand-in on http://127.0.0.1:" + port + "/ (login pep)");
	}

	static synchronized void handle(HttpExchange ex) throws java.io.IOException {
		String req = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<soap:Body>\\s*<(\\w+)").matcher(req);
		String op = m.find() ? m.group(1) : "Unknown";
		int status = 200;
		String root;
		if (!AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			status = 401;
			root = "";
		} else {
			try {
				String data = switch (op) {
					case "AwardPoints" -> award(req);
					case "CorrectPoints" -> correct(req);
					case "GetCardDetails" -> "<card><card_nb>" + tag(req, "strCardNb") + "</card_nb><points>" + card(tag(req, "strCardNb"))
							+ "</points></card>";
					default -> throw new Refused(1, "Nieobsługiwana operacja " + op);
				};
				root = "<status><error>false</error><error_code>0</error_code><error_message/></status><data>" + data + "</data>";
			} catch (Refused e) {
				root = "<status><error>true</error><error_code>" + e.code + "</error_code><error_message>" + e.getMessage()
						+ "</error_message></status>";
			}
		}
		System.out.println(op + " -> HTTP " + status);
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + op + "Response xmlns=\"http://lojalnosc.pep.pl/\"><" + op + "Result><root>" + root + "</root></" + op
				+ "Result></" + op + "Response></soap:Body></soap:Envelope>";
		byte[] out = status == 401 ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static int card(String number) throws Refused {
		Integer points = cards.get(number);
		if (points == null)
			throw new Refused(2, "Nieznana karta: " + number);
		return points;
	}

	static int pointsFor(String gross) {
		return new BigDecimal(gross).divideToIntegralValue(BigDecimal.TEN).intValue();
	}

	static String award(String req) throws Refused {
		String number = tag(req, "strCardNb");
		int before = card(number);
		String key = tag(req, "strTID") + "/" + tag(req, "strReceiptNb");
		if (receipts.containsKey(key))
			throw new Refused(4, "Paragon " + tag(req, "strReceiptNb") + " już rozliczony");
		int awarded = pointsFor(tag(req, "decAmount2")) + Integer.parseInt(tag(req, "iManualPoints"));
		cards.put(number, before + awarded);
		receipts.put(key, new Object[] { number, awarded });
		return points(number, before, "points_awarded", awarded);
	}

	static String correct(String req) throws Refused {
		Object[] receipt = receipts.get(tag(req, "strTID") + "/" + tag(req, "strReceiptNb"));
		if (receipt == null)
			throw new Refused(3, "Nieznany paragon: " + tag(req, "strReceiptNb"));
		String number = (String) receipt[0];
		int before = card(number);
		int corrected = Math.max(pointsFor(tag(req, "decAmount")), 0) - (Integer) receipt[1];
		corrected = Math.max(corrected, -before);
		cards.put(number, before + corrected);
		receipt[1] = (Integer) receipt[1] + corrected;
		return points(number, before, "points_corrected", corrected);
	}

	static String points(String card, int before, String name, int value) {
		return "<points><card_nb>" + card + "</card_nb><points_before_trx>" + before + "</points_before_trx><" + name + ">" + value
				+ "</" + name + "></points>";
	}

	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}
}
