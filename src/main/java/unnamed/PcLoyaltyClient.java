package unnamed;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Client of the PC-Loyalty service: SOAP 1.1 at COM_Host, namespace urn:pc-loyalty. Each request
 * carries the device's token (TokenInstId, TokenInstKey) and the program's name; over HTTPS the
 * key store PcLoyalty.p12 of the key-store folder gives the client certificate when it is there.
 * A SOAP fault or an error result is a PcLoyaltyException with the service's message.
 */
public class PcLoyaltyClient {

	static final String NAMESPACE = "urn:pc-loyalty";

	private final SoapClient client;
	private final String instId;
	private final String instKey;
	private final String clientInfo;
	private final AppLogger logger;

	public PcLoyaltyClient(String host, String keyStorePath, String keyStorePassword, int connectTimeoutMs, int readTimeoutMs,
			String signatureIssuerDN, String signatureKeyAlias, String instId, String instKey, String clientInfo,
			SoapTransportOptions options, AppLogger logger) throws ConfigurationException {
		File keyStore = new File(keyStorePath == null ? "" : keyStorePath, "PcLoyalty.p12");
		boolean secure = host != null && host.toLowerCase().startsWith("https") && keyStore.isFile();
		this.client = new SoapClient(host, connectTimeoutMs, readTimeoutMs, secure ? keyStore.getPath() : "",
				keyStorePassword, "", logger, options);
		this.instId = instId;
		this.instKey = instKey;
		this.clientInfo = clientInfo;
		this.logger = logger;
	}

	/** Asks the service who it is for this shop and till; the result tells whether it takes them. */
	public PcLoyaltyResponse checkConnection(String brandName, String shopNumber, int posNumber,
			boolean certificateValidation, Map<String, String> headers)
			throws PcLoyaltyException, SocketTimeoutException, NoSuchFieldException, ConfigurationException {
		return new PcLoyaltyResponse(call(client, NAMESPACE, "CheckConnection", headers, "Brand", brandName, "Shop", shopNumber,
				"Pos", String.valueOf(posNumber), "InstId", instId, "InstKey", instKey, "Client", clientInfo));
	}

	/** Issues quantity vouchers of the rule (name, code, operation, nominal); null when the service does not answer. */
	public CouponResponse issueVouchers(String name, String code, int operation, INumber nominal, String requestId, int quantity, Event event) {
		XmlNode answer = issue("IssueVouchers", name, code, operation, nominal, requestId, quantity);
		return answer == null ? null : new CouponResponse(answer);
	}

	/** Issues quantity coupons of the rule; null when the service does not answer. */
	public BonusResponse issueCoupons(String name, String code, int operation, INumber nominal, String requestId, int quantity, Event event) {
		XmlNode answer = issue("IssueCoupons", name, code, operation, nominal, requestId, quantity);
		return answer == null ? null : new BonusResponse(answer);
	}

	/** Registers points for the amount on the card last read; null when the service does not answer. */
	public PointsResponse registerPoints(INumber amount, String requestId, Event event) {
		XmlNode answer = tryCall("RegisterPoints", "Card", lastCard, "Amount", amount.toStringFormatted("0.00"), "RequestId", requestId);
		return answer == null ? null : new PointsResponse(answer);
	}

	/** Reads the card of that number at the service: its type and points, or the service's message. */
	public CardReadResult readCard(String number) {
		XmlNode answer;
		try {
			answer = call(client, NAMESPACE, "GetCard", null, "InstId", instId, "InstKey", instKey, "Client", clientInfo, "Card", number);
		} catch (PcLoyaltyException ex) {
			logger.log(java.util.logging.Level.WARNING, "PC-Loyalty GetCard: " + ex.getMessage());
			return new CardReadResult(number, null, ex.getMessage());
		} catch (Exception ex) {
			logger.log(java.util.logging.Level.WARNING, "PC-Loyalty GetCard: " + ex.getMessage());
			answer = null;
		}
		if (answer == null)
			return new CardReadResult(number, null, "Brak połączenia z serwisem PC-Loyalty");
		String type = answer.getChildText("CardType");
		if (type == null)
			return new CardReadResult(number, null, answer.getChildText("Message"));
		lastCard = number;
		return new CardReadResult(number, Integer.valueOf(type), answer.getChildText("Points"), null);
	}

	private String lastCard = "";

	private XmlNode issue(String method, String name, String code, int operation, INumber nominal, String requestId, int quantity) {
		return tryCall(method, "Rule", code, "Name", name, "Operation", String.valueOf(operation), "Nominal",
				nominal.toStringFormatted("0.00"), "Quantity", String.valueOf(quantity), "RequestId", requestId);
	}

	private XmlNode tryCall(String method, String... fields) {
		String[] all = new String[fields.length + 6];
		System.arraycopy(new String[] { "InstId", instId, "InstKey", instKey, "Client", clientInfo }, 0, all, 0, 6);
		System.arraycopy(fields, 0, all, 6, fields.length);
		try {
			return call(client, NAMESPACE, method, null, all);
		} catch (Exception ex) {
			logger.log(java.util.logging.Level.WARNING, "PC-Loyalty " + method + ": " + ex.getMessage());
			return null;
		}
	}

	/**
	 * Sends method with the named fields (name, value, name, value …) and gives back the element
	 * of its answer (methodResponse); a fault is a PcLoyaltyException.
	 */
	static XmlNode call(SoapClient client, String namespace, String method, Map<String, String> headers, String... fields)
			throws PcLoyaltyException, SocketTimeoutException, NoSuchFieldException, ConfigurationException {
		SoapElement envelope = new SoapElement("soap:Envelope", "");
		envelope.setAttribute("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
		SoapElement request = envelope.addChild("soap:Body", "").addChild(method, "");
		request.setAttribute("xmlns", namespace);
		for (int i = 0; i + 1 < fields.length; i += 2) {
			request.addChild(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
		}
		ArrayList<HttpHeader> extra = new ArrayList<>();
		extra.add(new HttpHeader("SOAPAction", "\"" + namespace + "/" + method + "\""));
		if (headers != null) {
			headers.forEach((name, value) -> extra.add(new HttpHeader(name, value)));
		}
		XmlNode body = client.send(envelope, extra.toArray(new HttpHeader[0])).getChild("Body");
		if (body.hasChild("Fault")) {
			throw new PcLoyaltyException(body.getChild("Fault").getChildText("faultstring"));
		}
		return body.getChild(method + "Response");
	}
}
