/*
 * Stand-in for the PAYBACK loyalty web service (SOAP 1.1 over HTTP) that SoapLoyaltyClient talks to.
 * Plain HTTP on 127.0.0.1 only, any path; HTTP Basic login LOGIN/PASSWORD below.
 * Run: java stubs/LoyaltyServiceStub.java [port, default 8089]
 * Program settings (PAYBACK group): COM_Host = http://127.0.0.1:8089/ , Login = partner, Password = secret.
 * Operations: HeartBeat, GetAliasDashboard, ProcessPurchaseAndPromotionEvent, RefundPurchaseEvent,
 * GetCouponsOnReceipt, ProcessDirectRedemptionEvent (points paid from the account of the card sent as the
 * Token, refused above the available points) and ReverseDirectRedemptionEvent (by its RedemptionNumber,
 * the redemption's receipt number, the points go back). Accounts are kept in memory by card number (Alias; GetAliasDashboard answers the
 * points with EnrollmentStatus 0, an account in use): a purchase adds the points it
 * sends (Transactions/TotalPoints) plus the bonus of each accepted coupon code, a refund takes its points
 * away; an event sent again unchanged (from the program's resend store) is not counted twice. A wrong login answers
 * HTTP 401, an unknown card or bad request HTTP 500, both with the operation's response element holding
 * FaultMessage (Code, Message), which is where the client looks for faults.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoyaltyServiceStub {
	static final String LOGIN = "partner", PASSWORD = "secret";
	/** Initial accounts: card number, available points. */
	static final Object[][] ACCOUNTS = { { "3083000000000001", 1200L }, { "3083000000000002", 0L } };
	/** Coupons: id, text, bonus points, minimum rewardable amount of the purchase. */
	static final Object[][] COUPONS = { { "CPN10", "10 pkt za zakupy od 20 zl", 10L, 20.0 },
			{ "CPN50", "50 pkt za zakupy od 100 zl", 50L, 100.0 } };
	static final String TYP = "http://www.payback.net/lmsglobal/ws/v1/extint/types",
			TYP1 = "http://www.payback.net/lmsglobal/xsd/v1/types";

	/** Card number -> {collected, spent, rewardable turnover in grosz}; available = collected - spent. */
	static final Map<String, long[]> accounts = new HashMap<>();
	/** Card, receipt number and time of purchases and refunds already booked (a resent envelope is identical), with the answer. */
	static final Map<String, String> booked = new HashMap<>();
	/** Redemption number -> card and points of the redemptions not reversed. */
	static final Map<String, Object[]> redemptions = new HashMap<>();

	static class Fault extends Exception {
		final int status;
		final String code;
		Fault(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	public static void main(String[] args) throws Exception {
		for (Object[] a : ACCOUNTS)
			accounts.put((String) a[0], new long[] { (Long) a[1], 0, 0 });
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", LoyaltyServiceStub::handle);
		server.start();
		System.out.println("Loyalty service stand-in on http://127.0.0.1:" + port + "/ (login " + LOGIN + ")");
	}

	static synchronized void handle(HttpExchange ex) throws java.io.IOException {
		String op = "Unknown", answer;
		int status = 200;
		try {
			if (!"POST".equals(ex.getRequestMethod()))
				throw new Fault(405, "405", "Only POST");
			byte[] raw = ex.getRequestBody().readAllBytes();
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element body = child(f.newDocumentBuilder().parse(new ByteArrayInputStream(raw)).getDocumentElement(), "Body");
			Element req = body == null ? null : first(body);
			if (req == null)
				throw new Fault(500, "400", "No request in Body");
			op = req.getLocalName().replace("Request", "");
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			String expected = "Basic " + Base64.getEncoder().encodeToString((LOGIN + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(auth))
				throw new Fault(401, "401", "Authentication failed for the partner login");
			answer = switch (op) {
				case "HeartBeat" -> "";
				case "GetAliasDashboard" -> dashboard(account(text(req, "Identification", "Alias")));
				case "ProcessPurchaseAndPromotionEvent" -> purchase(req);
				case "RefundPurchaseEvent" -> refund(req);
				case "GetCouponsOnReceipt" -> coupons(req);
				case "ProcessDirectRedemptionEvent" -> redeem(req);
				case "ReverseDirectRedemptionEvent" -> reverse(req);
				default -> throw new Fault(500, "404", "Unsupported operation " + req.getLocalName());
			};
		} catch (Fault e) {
			status = e.status;
			answer = "<typ1:FaultMessage><typ1:Code>" + e.code + "</typ1:Code><typ1:Message>" + esc(e.getMessage())
					+ "</typ1:Message></typ1:FaultMessage>";
		} catch (Exception e) {
			status = 500;
			answer = "<typ1:FaultMessage><typ1:Code>500</typ1:Code><typ1:Message>" + esc(String.valueOf(e.getMessage()))
					+ "</typ1:Message></typ1:FaultMessage>";
		}
		System.out.println(op + " -> HTTP " + status);
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:typ=\"" + TYP + "\" xmlns:typ1=\"" + TYP1 + "\"><soapenv:Header/><soapenv:Body><typ:" + op + "Response>"
				+ answer + "</typ:" + op + "Response></soapenv:Body></soapenv:Envelope>";
		byte[] out = xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static long[] account(String card) throws Fault {
		long[] acc = card == null ? null : accounts.get(card.trim());
		if (acc == null)
			throw new Fault(500, "10001", "Unknown card " + card);
		return acc;
	}

	static String dashboard(long[] acc) {
		return "<typ:EnrollmentStatus>0</typ:EnrollmentStatus><typ:PointsStatementListItem>" + balance(acc)
				+ "</typ:PointsStatementListItem>";
	}

	static String balance(long[] acc) {
		return el("TotalPointsAmount", acc[0] - acc[1]) + el("AvailablePointsAmount", acc[0] - acc[1])
				+ el("BlockedPointsAmount", 0) + el("TotalCollectedPointsAmount", acc[0]) + el("TotalSpendPointsAmount", acc[1]);
	}

	static String purchase(Element req) throws Fault {
		String card = text(req, "Authentication", "Identification", "Alias");
		long[] acc = account(card);
		String key = "P" + card + "/" + text(req, "CollectEventData", "ReceiptNumber") + "/" + text(req, "CollectEventData", "EffectiveDate");
		if (booked.containsKey(key))
			return booked.get(key);
		long base = number(text(req, "Transactions", "TotalPoints", "LoyaltyAmount"));
		double rewardable = Double.parseDouble(orZero(text(req, "RewardableLegalValue", "LegalAmount")));
		long bonus = 0;
		StringBuilder promo = new StringBuilder(), rejected = new StringBuilder();
		for (Element code : children(req, "CouponCodes")) {
			Object[] c = coupon(code.getTextContent().trim());
			if (c == null || rewardable < (Double) c[3]) {
				rejected.append("<typ:RejectedCouponCodeListItem>").append(el("CouponCode", code.getTextContent().trim()))
						.append(el("RejectionCode", c == null ? 1 : 2)).append("</typ:RejectedCouponCodeListItem>");
				continue;
			}
			bonus += (Long) c[2];
			promo.append("<typ1:PromotionDetails><typ1:LoyaltyValue>").append(el("LoyaltyAmount", c[2])).append(el("LoyaltyCurrency", "PBP"))
					.append("</typ1:LoyaltyValue>").append(el("MarketingCode", c[0])).append(el("MarketingCodeDescription", c[1]))
					.append("</typ1:PromotionDetails>");
		}
		acc[0] += base + bonus;
		acc[2] += Math.round(rewardable * 100);
		String answer = "<typ:CollectionInformation><typ1:BaseLoyaltyValue>" + el("LoyaltyAmount", base) + el("LoyaltyCurrency", "PBP")
				+ "</typ1:BaseLoyaltyValue><typ1:PromotionLoyaltyValue>" + el("LoyaltyAmount", bonus) + el("LoyaltyCurrency", "PBP")
				+ "</typ1:PromotionLoyaltyValue>" + promo + "</typ:CollectionInformation>" + rejected;
		booked.put(key, answer);
		return answer;
	}

	static String refund(Element req) throws Fault {
		String card = text(req, "Authentication", "Identification", "Alias");
		long[] acc = account(card);
		String key = "R" + card + "/" + text(req, "CollectEventData", "ReceiptNumber") + "/" + text(req, "CollectEventData", "EffectiveDate");
		long points = number(text(req, "Transactions", "TotalPoints", "LoyaltyAmount"));
		if (!booked.containsKey(key)) {
			acc[0] -= Math.abs(points);
			booked.put(key, "");
		}
		return "<typ:AccountBalanceDetails>" + balance(acc) + "</typ:AccountBalanceDetails><typ:TotalPoints>"
				+ el("LoyaltyAmount", Math.abs(points)) + el("LoyaltyCurrency", "PBP") + "</typ:TotalPoints>";
	}

	static String redeem(Element req) throws Fault {
		String card = text(req, "Authentication", "Token");
		long[] acc = account(card);
		long points = number(text(req, "DirectRedemptionItemDetails", "RedemptionLoyaltyValue", "LoyaltyAmount"));
		if (points <= 0 || points > acc[0] - acc[1])
			throw new Fault(500, "LOY-00121", "Not enough points: " + (acc[0] - acc[1]) + " available, " + points + " asked");
		acc[1] += points;
		redemptions.put(text(req, "RedemptionEvent", "ReceiptNumber"), new Object[] { card, points });
		return "<typ:AccountBalanceDetails>" + balance(acc) + "</typ:AccountBalanceDetails>";
	}

	static String reverse(Element req) throws Fault {
		Object[] r = redemptions.remove(text(req, "RedemptionNumber"));
		if (r == null)
			throw new Fault(500, "LOY-00130", "Unknown redemption " + text(req, "RedemptionNumber"));
		long[] acc = account((String) r[0]);
		acc[1] -= (Long) r[1];
		return "<typ:AccountBalanceDetails>" + balance(acc) + "</typ:AccountBalanceDetails>";
	}

	/** Every coupon, with the card's rewardable turnover so far as the value towards the coupon's minimum amount. */
	static String coupons(Element req) throws Fault {
		long[] acc = account(text(req, "Authentication", "Identification", "Alias"));
		OffsetDateTime now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS);
		StringBuilder sb = new StringBuilder();
		for (Object[] c : COUPONS)
			sb.append("<typ:CouponListItem>").append(el("CouponID", c[0])).append("<typ1:Validity>").append(el("ValidFrom", now.minusDays(1)))
					.append(el("ValidTo", now.plusDays(30))).append("</typ1:Validity><typ1:CouponContentSet><typ1:TextItem>")
					.append(el("TextKey", 1)).append(el("TextValue", c[1])).append("</typ1:TextItem></typ1:CouponContentSet>")
					.append("<typ1:AccrualInformation>").append(el("ThresholdType", 1)).append(el("ThresholdValue", c[3]))
					.append(el("CurrentValue", acc[2] / 100.0)).append("</typ1:AccrualInformation></typ:CouponListItem>");
		return sb.toString();
	}

	static Object[] coupon(String id) {
		for (Object[] c : COUPONS)
			if (c[0].equals(id))
				return c;
		return null;
	}

	static long number(String s) throws Fault {
		try {
			return Math.round(Double.parseDouble(orZero(s)));
		} catch (NumberFormatException e) {
			throw new Fault(500, "400", "Not a number: " + s);
		}
	}

	static String orZero(String s) {
		return s == null || s.isBlank() ? "0" : s.trim();
	}

	static String el(String name, Object value) {
		return "<typ1:" + name + ">" + esc(String.valueOf(value)) + "</typ1:" + name + ">";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Text of the element reached by local names from e, or null. */
	static String text(Element e, String... path) {
		for (String p : path)
			if ((e = e == null ? null : child(e, p)) == null)
				return null;
		return e.getTextContent().trim();
	}

	static Element child(Element e, String name) {
		List<Element> l = children(e, name);
		return l.isEmpty() ? null : l.get(0);
	}

	static List<Element> children(Element e, String name) {
		List<Element> l = new ArrayList<>();
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
			if (nl.item(i) instanceof Element c && (name == null || name.equals(c.getLocalName())))
				l.add(c);
		return l;
	}

	static Element first(Element e) {
		List<Element> l = children(e, null);
		return l.isEmpty() ? null : l.get(0);
	}
}
