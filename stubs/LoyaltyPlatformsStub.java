/*
 * Stand-in for the loyalty platforms that the loyalty tab of the local configuration window tests
 * (F12, "Systemy lojalnościowe"), all on one plain-HTTP port of 127.0.0.1:
 *   /rad3       RAD3 / EuroPlatform (JSON): POST /rad3/registers {number, name} registers a cash register
 *               (an empty number is refused; a number already known keeps its id), GET /rad3/registers/<id>;
 *               M/platform customers: POST /rad3/customers {card, name, discountRate} keeps a customer,
 *               GET /rad3/customers/<card> answers it (unknown card HTTP 404); GET /rad3/status answers
 *               the service's current number (one more at each call) and date.
 *   /pim        PIM AMADEO REST (JSON): POST /pim/auth/token {login, password, clientId, clientSecret} gives
 *               an access token for a known user and client (else HTTP 401).
 *   /spar       SPAR (JSON): POST /spar/token {client_id, client_secret, scope} gives a token; GET
 *               /spar/shops/<SAP code>?system=<id> with it answers the shop (unknown shop HTTP 404); POST
 *               /spar/price-calculate with it prices an ARTS PriceCalculate basket: each line's regular price
 *               times its quantity, less the percent of the item's promotion (PROMOTIONS below).
 *   /pc-paragon PC-Paragon (SOAP 1.1, urn:pc-paragon): CheckConnection of a known installation (InstId,
 *               InstKey) answers the module's name and version, else a SOAP fault.
 *   /pc-loyalty PC-Loyalty (SOAP 1.1, urn:pc-loyalty): CheckConnection answers Result/Code OK for a known
 *               installation and shop, ERROR for an unknown shop, a SOAP fault for an unknown installation;
 *               GetCard, IssueCoupons, IssueVouchers and RegisterPoints keep cards (1000000001 type 1,
 *               2000000002 type 2), their points and the coupons and vouchers issued (see pcLoyalty).
 * State (registered registers, customers, tokens given) is kept in memory while it runs.
 * Run: java stubs/LoyaltyPlatformsStub.java [port, default 8091]
 * Settings (port 8091): [Loyalty] RAD3_Host=http://127.0.0.1:8091/rad3, [PimRest] ServiceUrl=http://127.0.0.1:8091/pim
 * (login pos / pim123, client pcpos / pim-secret), [SPAR] hostname=http://127.0.0.1:8091/spar,
 * hostname_token=http://127.0.0.1:8091/spar/token (client pcpos / spar-secret, shop 1001),
 * [PcParagon] and [PcLoyalty] COM_Host=http://127.0.0.1:8091/pc-paragon or /pc-loyalty (TokenInstId inst1,
 * TokenInstKey key1; PC-Loyalty shop 1).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoyaltyPlatformsStub {
	static final Map<String, String> PIM_USERS = Map.of("pos", "pim123");
	static final Map<String, String> PIM_CLIENTS = Map.of("pcpos", "pim-secret");
	static final Map<String, String> SPAR_CLIENTS = Map.of("pcpos", "spar-secret");
	static final Map<String, String> SPAR_SHOPS = Map.of("1001", "SPAR Kraków Rynek", "1002", "SPAR Warszawa Centrum");
	static final Map<String, String> INSTALLATIONS = Map.of("inst1", "key1");
	static final Set<String> PCL_SHOPS = Set.of("1", "2");
	static final Map<String, Integer> PCL_CARDS = Map.of("1000000001", 1, "2000000002", 2);
	static final Map<String, BigDecimal> balances = new HashMap<>();
	static final Map<String, String> issued = new HashMap<>();
	static long issuedCount;
	/** SPAR promotions: item id -> {promotion id, percent off}. */
	static final Map<String, String[]> PROMOTIONS = Map.of("5900001", new String[] { "P-10", "10" }, "5900003",
			new String[] { "P-25", "25" }, "5901234123457", new String[] { "P-10", "10" });

	/** Register number -> id, and id -> {number, name}. */
	static final Map<String, String> registerIds = new HashMap<>();
	static final Map<String, String[]> registers = new HashMap<>();
	static final Set<String> tokens = new HashSet<>();
	/** M/platform card -> {name, discount rate}. */
	static final Map<String, String[]> customers = new HashMap<>();
	static int statusNumber = 0;

	static class Refused extends Exception {
		final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", LoyaltyPlatformsStub::handle);
		server.start();
		System.out.println("Loyalty platforms stand-in on http://127.0.0.1:" + port + "/");
	}

	static synchronized void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		boolean soap = path.startsWith("/pc-") || path.equals("/spar/price-calculate");
		int status = 200;
		String answer;
		try {
			if (path.equals("/spar/price-calculate") && !tokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", "")))
				throw new Refused(401, "Brak ważnego tokenu");
			answer = soap ? soap(path, body) : rest(ex.getRequestMethod(), path, body, ex.getRequestHeaders().getFirst("Authorization"));
		} catch (Refused e) {
			status = e.status;
			answer = soap ? envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(e.getMessage())
					+ "</faultstring></soap:Fault>") : "{\"message\":\"" + esc(e.getMessage()) + "\"}";
		}
		System.out.println(ex.getRequestMethod() + " " + path + " -> HTTP " + status);
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", soap ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static String rest(String method, String path, String body, String auth) throws Refused {
		if (method.equals("POST") && path.equals("/rad3/registers")) {
			String number = field(body, "number").trim();
			if (number.isEmpty())
				throw new Refused(400, "Brak numeru kasy");
			String id = registerIds.computeIfAbsent(number, n -> "R3-" + (registerIds.size() + 1));
			registers.put(id, new String[] { number, field(body, "name") });
			return "{\"cashRegisterId\":\"" + id + "\"}";
		}
		if (method.equals("GET") && path.startsWith("/rad3/registers/")) {
			String[] reg = registers.get(path.substring("/rad3/registers/".length()));
			if (reg == null)
				throw new Refused(404, "Nieznana kasa");
			return "{\"number\":\"" + esc(reg[0]) + "\",\"name\":\"" + esc(reg[1]) + "\"}";
		}
		if (method.equals("POST") && path.equals("/rad3/customers")) {
			String card = field(body, "card").trim();
			if (card.isEmpty())
				throw new Refused(400, "Brak numeru karty");
			customers.put(card, new String[] { field(body, "name"), new BigDecimal(field(body, "discountRate")).toPlainString() });
			return "{\"card\":\"" + esc(card) + "\"}";
		}
		if (method.equals("GET") && path.startsWith("/rad3/customers/")) {
			String[] customer = customers.get(path.substring("/rad3/customers/".length()));
			if (customer == null)
				throw new Refused(404, "Nieznana karta klienta");
			return "{\"name\":\"" + esc(customer[0]) + "\",\"discountRate\":\"" + customer[1] + "\"}";
		}
		if (method.equals("GET") && path.equals("/rad3/status"))
			return "{\"number\":\"" + (++statusNumber) + "\",\"date\":\"" + java.time.LocalDateTime.now() + "\"}";
		if (method.equals("POST") && path.equals("/pim/auth/token")) {
			if (!field(body, "password").equals(PIM_USERS.get(field(body, "login")))
					|| !field(body, "clientSecret").equals(PIM_CLIENTS.get(field(body, "clientId"))))
				throw new Refused(401, "Niepoprawny login, hasło lub dane klienta");
			return "{\"access_token\":\"" + token() + "\",\"token_type\":\"Bearer\"}";
		}
		if (method.equals("POST") && path.equals("/spar/token")) {
			if (!field(body, "client_secret").equals(SPAR_CLIENTS.get(field(body, "client_id"))))
				throw new Refused(400, "invalid_client");
			return "{\"access_token\":\"" + token() + "\",\"token_type\":\"" + esc(field(body, "scope")) + "\"}";
		}
		if (method.equals("GET") && path.startsWith("/spar/shops/")) {
			if (auth == null || !tokens.contains(auth.replace("Bearer ", "")))
				throw new Refused(401, "Brak ważnego tokenu");
			String code = path.substring("/spar/shops/".length());
			if (!SPAR_SHOPS.containsKey(code))
				throw new Refused(404, "Nieznany sklep: " + code);
			return "{\"sapCode\":\"" + esc(code) + "\",\"name\":\"" + esc(SPAR_SHOPS.get(code)) + "\"}";
		}
		throw new Refused(404, "Nieznane wywołanie " + method + " " + path);
	}

	static String soap(String path, String body) throws Refused {
		if (path.equals("/spar/price-calculate"))
			return price(body);
		boolean loyalty = path.startsWith("/pc-loyalty") && body.matches("(?s).*<(GetCard|IssueCoupons|IssueVouchers|RegisterPoints)\\b.*");
		if (!body.contains("CheckConnection") && !loyalty)
			throw new Refused(500, "Nieobsługiwana operacja");
		if (!tag(body, "InstKey").equals(INSTALLATIONS.get(tag(body, "InstId"))))
			throw new Refused(500, "Nieznana instalacja: " + tag(body, "InstId"));
		if (loyalty)
			return pcLoyalty(body);
		if (path.startsWith("/pc-paragon"))
			return envelope("<CheckConnectionResponse xmlns=\"urn:pc-paragon\"><Module><Name>PC-Paragon</Name>"
					+ "<Version>1.0</Version></Module></CheckConnectionResponse>");
		String code = PCL_SHOPS.contains(tag(body, "Shop")) ? "OK" : "ERROR";
		return envelope("<CheckConnectionResponse xmlns=\"urn:pc-loyalty\"><Result><Code>" + code + "</Code></Result>"
				+ "<ServiceInfo><Name>PC-Loyalty</Name><Version>1.0</Version></ServiceInfo></CheckConnectionResponse>");
	}

	/**
	 * PC-Loyalty cards, coupons and vouchers: GetCard answers a known card's type and points (else a Message);
	 * IssueCoupons / IssueVouchers issue Quantity entries of the Nominal, each with a new 12-digit
	 * code valid for 30 days (a nominal not above zero gives each entry ErrorCode 12 and its Message);
	 * RegisterPoints adds one point per whole złoty of Amount to the Card's balance.
	 */
	static synchronized String pcLoyalty(String body) {
		String method = body.replaceAll("(?s).*<(GetCard|IssueCoupons|IssueVouchers|RegisterPoints)\\b.*", "$1");
		String answer;
		if (method.equals("GetCard")) {
			Integer type = PCL_CARDS.get(tag(body, "Card"));
			answer = type == null ? "<Message>Nieznana karta: " + esc(tag(body, "Card")) + "</Message>" : "<CardType>" + type + "</CardType><Points>"
					+ balances.getOrDefault(tag(body, "Card"), BigDecimal.ZERO) + "</Points>";
		} else if (method.equals("RegisterPoints")) {
			BigDecimal before = balances.getOrDefault(tag(body, "Card"), BigDecimal.ZERO);
			BigDecimal points = PCL_CARDS.containsKey(tag(body, "Card")) ? new BigDecimal(tag(body, "Amount")).setScale(0, java.math.RoundingMode.DOWN) : BigDecimal.ZERO;
			balances.put(tag(body, "Card"), before.add(points));
			answer = "<Points>" + points + "</Points><PreviousBalance>" + before + "</PreviousBalance><Balance>" + before.add(points) + "</Balance>";
		} else {
			StringBuilder entries = new StringBuilder();
			BigDecimal nominal = new BigDecimal(tag(body, "Nominal"));
			java.time.LocalDate today = java.time.LocalDate.now();
			for (int i = 0; i < Integer.parseInt(tag(body, "Quantity")); i++) {
				if (nominal.signum() <= 0) {
					entries.append("<Entry><ErrorCode>12</ErrorCode><Message>Nieprawidłowy nominał reguły ").append(esc(tag(body, "Rule"))).append("</Message></Entry>");
					continue;
				}
				String code = String.format("%012d", ++issuedCount);
				issued.put(code, tag(body, "Rule"));
				entries.append("<Entry><ErrorCode>0</ErrorCode><Id>").append(issuedCount).append("</Id><Code>").append(code).append("</Code><Value>")
						.append(nominal.toPlainString()).append("</Value><ValidFrom>").append(today).append("</ValidFrom><ValidTo>").append(today.plusDays(30))
						.append("</ValidTo><Status>").append(method.equals("IssueCoupons") ? "K" : "B").append("</Status></Entry>");
			}
			answer = entries.toString();
		}
		return envelope("<" + method + "Response xmlns=\"urn:pc-loyalty\">" + answer + "</" + method + "Response>");
	}

	/** The ARTS PriceCalculate answer to a request: every line priced, promotions applied. */
	static String price(String body) {
		String now = java.time.LocalDateTime.now().withNano(0).toString();
		StringBuilder lines = new StringBuilder();
		Matcher line = Pattern.compile("<LineItem>(.*?)</LineItem>", Pattern.DOTALL).matcher(body);
		while (line.find()) {
			String item = line.group(1), id = tag(item, "ItemID");
			Matcher q = Pattern.compile("<Quantity Units=\"([^\"]*)\" UnitOfMeasureCode=\"([^\"]*)\">").matcher(item);
			boolean found = q.find();
			String units = found ? q.group(1) : "1", uom = found ? q.group(2) : "";
			BigDecimal quantity = new BigDecimal(tag(item, "Quantity")), price = new BigDecimal(tag(item, "RegularSalesUnitPrice"));
			BigDecimal extended = price.multiply(quantity).setScale(2, RoundingMode.HALF_UP), discount = BigDecimal.ZERO;
			String modifier = "";
			String[] promo = PROMOTIONS.get(id);
			if (promo != null) {
				BigDecimal percent = new BigDecimal(promo[1]);
				discount = extended.multiply(percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
				BigDecimal newPrice = price.subtract(price.multiply(percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
				modifier = "<RetailPriceModifier><SequenceNumber>1</SequenceNumber><Amount Action=\"Subtract\">" + discount
						+ "</Amount><Percent Action=\"Subtract\">" + percent + "</Percent><PreviousPrice>" + price + "</PreviousPrice><NewPrice>"
						+ newPrice + "</NewPrice><PromotionID>" + promo[0] + "</PromotionID><Quantity>" + quantity + "</Quantity><Rounding>0</Rounding>"
						+ "<ComputationBaseAmount>" + extended + "</ComputationBaseAmount><ExtraAmount>0</ExtraAmount><PriceDerivationRule "
						+ "ApplicationType=\"Percent\"><PriceDerivationRuleID>" + promo[0] + "</PriceDerivationRuleID><ExternalPromotionID>" + promo[0]
						+ "</ExternalPromotionID><TriggerQuantity>1</TriggerQuantity><CustomerGroupLoyaltyPointsDefaultQuantity>0"
						+ "</CustomerGroupLoyaltyPointsDefaultQuantity><PointsConversionAmount>0</PointsConversionAmount><AppliedCount>1"
						+ "</AppliedCount><PromotionDescription>Promocja " + promo[1] + "%</PromotionDescription></PriceDerivationRule>"
						+ "</RetailPriceModifier>";
			}
			lines.append("<LineItem><SequenceNumber>").append(tag(item, "SequenceNumber")).append("</SequenceNumber><Sale ItemType=\"Stock\" ")
					.append("NonDiscountableFlag=\"false\" FixedPriceFlag=\"false\"><ItemID>").append(id).append("</ItemID><RegularSalesUnitPrice ")
					.append("Currency=\"PLN\">").append(price).append("</RegularSalesUnitPrice><ExtendedAmount>").append(extended.subtract(discount))
					.append("</ExtendedAmount><ExtendedDiscountAmount>").append(discount).append("</ExtendedDiscountAmount><Quantity Units=\"")
					.append(units).append("\" UnitOfMeasureCode=\"").append(uom).append("\">").append(quantity).append("</Quantity>")
					.append(modifier).append("</Sale></LineItem>");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PriceCalculate xmlns=\"http://www.nrf-arts.org/IXRetail/namespace/\" "
				+ "InternalMajorVersion=\"4\" InternalMinorVersion=\"0\"><ARTSHeader ActionCode=\"Calculate\" MessageType=\"Response\">"
				+ "<MessageID>" + UUID.randomUUID() + "</MessageID><DateTime>" + now + "</DateTime><Response ResponseCode=\"OK\"><RequestID>"
				+ tag(body, "MessageID") + "</RequestID><ResponseTimestamp>" + now + "</ResponseTimestamp></Response><BusinessUnit TypeCode="
				+ "\"RetailStore\">" + tag(body, "BusinessUnit") + "</BusinessUnit></ARTSHeader><PriceCalculateBody TransactionType="
				+ "\"SaleTransaction\" NetPriceFlag=\"false\" CalculationMode=\"Basket\"><TransactionID>" + tag(body, "TransactionId")
				+ "</TransactionID><DateTime>" + now + "</DateTime><ShoppingBasket>" + lines + "</ShoppingBasket></PriceCalculateBody>"
				+ "</PriceCalculate>";
	}

	static String token() {
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return token;
	}

	/** A string field of a flat JSON object, "" when missing. */
	static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	/** Text of the first element of that local name, "" when missing. */
	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
