package unnamed;

import java.util.ArrayList;

/**
 * Client of the SPAR loyalty service: JSON over HTTP. A token (named tokenName) is asked for at
 * hostname_token with the program's client id and secret; with it the service at hostname is
 * asked for the shop (its SAP code) of this master-data system and prices baskets.
 */
public class SparLoyalty {

	private final String hostname;
	private final String hostnameToken;
	private final String tokenName;
	private final String clientId;
	private final String secretId;
	private final String branchNo;
	private final String masterDataSourceSystemId;
	private final AppLogger logger;

	public SparLoyalty(AppContext context, String folder, String hostname, String hostnameToken, String tokenName,
			String clientId, String secretId, AppLogger logger, String branchNo, String masterDataSourceSystemId) {
		this.hostname = hostname;
		this.hostnameToken = hostnameToken;
		this.tokenName = tokenName;
		this.clientId = clientId;
		this.secretId = secretId;
		this.branchNo = branchNo;
		this.masterDataSourceSystemId = masterDataSourceSystemId;
		this.logger = logger != null ? logger : LoggerFactory.getLogger();
	}

	/** True when the service gives a token and knows the shop; an error status throws its message. */
	public boolean testConnection() throws Exception {
		String token = token();
		if (token.isEmpty()) {
			return false;
		}
		JsonObject shop = new HttpRequestSender(logger, hostname).send(HttpMethod3.GET, "/shops/" + branchNo, null, token,
				"?system=" + masterDataSourceSystemId).getJsonOrThrow();
		return branchNo.equals(shop.optString("sapCode"));
	}

	/**
	 * Prices the basket (SaleLineItem lines) with the service's price engine (ARTS PriceCalculate
	 * posted to hostname/price-calculate): each line comes back with its promotions applied.
	 */
	public PriceCalculateResponse calculatePrices(String messageId, String transactionId, ArrayList items) throws Exception {
		PriceCalculateRequest request = new PriceCalculateRequest(messageId, DateFormatter.now(), branchNo, transactionId, items,
				masterDataSourceSystemId);
		SoapClient engine = new SoapClient(hostname, 10000, 30000, "", "", "", logger, new SoapTransportOptions());
		return new PriceCalculateResponse(engine.send(request.toXml(), "/price-calculate", "Bearer " + token()));
	}

	private String token() throws Exception {
		JsonObject request = new JsonObject().put("grant_type", "client_credentials").put("client_id", clientId)
				.put("client_secret", secretId).put("scope", tokenName);
		return new HttpRequestSender(logger, hostnameToken).send(HttpMethod3.POST, "", request, null, null).getJsonOrThrow()
				.optString("access_token", "");
	}
}
