/*
 * Stand-in for the Payland prepaid TopupService (SOAP 1.1, namespace http://is.bluemedia.pl/) that
 * TopupServiceClient calls, served by the JAX-WS runtime of the build on 127.0.0.1:
 *  - topup (a bill payment or an online top-up to the number in description): books a transaction
 *    on the account, answers its order and result (transactionId, status ACCEPTED);
 *  - queryTopup / cancelTopup (by sessionId = transactionId): confirm it, status CONFIRMED;
 *  - reserveTopup (an offline top-up): books a transaction with a new 16-digit top-up code.
 * The account starts at 500.00; faults are ClientException with a code: -101 wrong HTTP Basic login,
 * -111 not enough money, -113 amount not above 0, -221 a number that is not 9 digits, -121 an
 * unknown transaction, -122 one already confirmed.
 * Run: java -cp "$(cat target/cp.txt)" stubs/TopupServiceStub.java [port, default 8090] [login] [password]
 * (defaults kasa / tajne), then [pl.com.galnolix.prepaid.devices.payland2.TPayland2Service]
 * PrepaidHost=http://127.0.0.1:8090/topup, PrepaidLogin, PrepaidPassword.
 */
import java.math.BigDecimal;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.WebServiceProvider;
import javax.xml.ws.handler.MessageContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

@WebServiceProvider(serviceName = "TopupService", portName = "TopupProcessorServicePort", targetNamespace = "http://is.bluemedia.pl/")
@ServiceMode(Service.Mode.MESSAGE)
public class TopupServiceStub implements Provider<SOAPMessage> {
	static final String NS = "http://is.bluemedia.pl/";
	static String login, password;
	static BigDecimal balance = new BigDecimal("500.00");
	static final Map<String, Map<String, String>> transactions = new LinkedHashMap<>();

	@Resource
	WebServiceContext context;

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		login = args.length > 1 ? args[1] : "kasa";
		password = args.length > 2 ? args[2] : "tajne";
		Endpoint.publish("http://127.0.0.1:" + port + "/topup", new TopupServiceStub());
		System.out.println("TopupService stand-in on http://127.0.0.1:" + port + "/topup, account " + balance);
	}

	static class Fault extends Exception {
		final int code;

		Fault(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	@Override
	public synchronized SOAPMessage invoke(SOAPMessage request) {
		try {
			SOAPMessage reply = MessageFactory.newInstance().createMessage();
			SOAPBody body = reply.getSOAPBody();
			Element in = first(request.getSOAPBody());
			String op = in == null ? "?" : in.getLocalName();
			try {
				checkLogin();
				Map<String, String> t = handle(op, in);
				SOAPElement out = body.addChildElement(new QName(NS, op + "Response", "ns1"));
				if (op.equals("topup") || op.equals("queryTopup")) {
					SOAPElement order = out.addChildElement("order");
					for (String f : List.of("amount", "reference", "quantity", "description"))
						order.addChildElement(f).addTextNode(t.get(f));
				}
				SOAPElement result = out.addChildElement("result");
				result.addChildElement("date").addTextNode(t.get("date"));
				result.addChildElement("status").addTextNode(t.get("status"));
				result.addChildElement("transactionId").addTextNode(t.get("id"));
				if (t.containsKey("code"))
					out.addChildElement("code").addTextNode(t.get("code"));
				System.out.println(op + " -> " + t);
			} catch (Fault f) {
				SOAPFault fault = body.addFault(new QName("http://schemas.xmlsoap.org/soap/envelope/", "Server"), "ClientException: " + f.getMessage());
				fault.addDetail().addChildElement(new QName(NS, "ClientException", "ns1")).addChildElement("code").addTextNode(String.valueOf(f.code));
				System.out.println(op + " -> fault " + f.code + " " + f.getMessage());
			}
			reply.saveChanges();
			return reply;
		} catch (SOAPException e) {
			throw new IllegalStateException(e);
		}
	}

	/** HTTP Basic login of the request against the stand-in's own. */
	void checkLogin() throws Fault {
		@SuppressWarnings("unchecked")
		Map<String, List<String>> headers = (Map<String, List<String>>) context.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS);
		String expected = "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes());
		for (Map.Entry<String, List<String>> h : headers.entrySet())
			if ("Authorization".equalsIgnoreCase(h.getKey()) && h.getValue().contains(expected))
				return;
		throw new Fault(-101, "Brak uprawnień do zasobu");
	}

	Map<String, String> handle(String op, Element in) throws Fault {
		switch (op) {
			case "topup":
			case "reserveTopup": {
				BigDecimal amount = new BigDecimal(text(in, "amount", "0"));
				if (amount.signum() <= 0)
					throw new Fault(-113, "Nieprawidłowa kwota");
				String number = text(in, "description", "");
				if (op.equals("topup") && !number.matches("\\d{9}"))
					throw new Fault(-221, "Numer odrzucony: " + number);
				if (amount.compareTo(balance) > 0)
					throw new Fault(-111, "Brak środków, saldo " + balance);
				balance = balance.subtract(amount);
				Map<String, String> t = new LinkedHashMap<>();
				t.put("id", "T" + (transactions.size() + 1));
				t.put("amount", amount.toPlainString());
				t.put("reference", text(in, "reference", ""));
				t.put("quantity", text(in, "quantity", "0"));
				t.put("description", number);
				t.put("status", "ACCEPTED");
				t.put("date", java.time.OffsetDateTime.now().withNano(0).toString());
				if (op.equals("reserveTopup"))
					t.put("code", String.format("%016d", 4071_0000_0000_0000L + transactions.size() * 7919L));
				transactions.put(t.get("id"), t);
				return t;
			}
			case "queryTopup":
			case "cancelTopup": {
				Map<String, String> t = transactions.get(text(in, "sessionId", ""));
				if (t == null)
					throw new Fault(-121, "Nieznana transakcja " + text(in, "sessionId", ""));
				if (t.get("status").equals("CONFIRMED"))
					throw new Fault(-122, "Transakcja " + t.get("id") + " już zatwierdzona");
				t.put("status", "CONFIRMED");
				return t;
			}
			default:
				throw new Fault(0, "Nieznana operacja " + op);
		}
	}

	static Element first(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	static String text(Element parent, String name, String def) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(n.getLocalName()))
				return n.getTextContent().trim();
		return def;
	}
}
