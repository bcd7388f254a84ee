package unnamed;

/**
 * Client of the SPAR loyalty service: JSON over HTTP. A token (named tokenName) is asked for at
 * hostname_token with the program's client id and secret; with it the service at hostname is
 * asked for the shop (its SAP code) of this master-data system.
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
		JsonObject request = new JsonObject().put("grant_type", "client_credentials").put("client_id", clientId)
				.put("client_secret", secretId).put("scope", tokenName);
		String token = new HttpRequestSender(logger, hostnameToken).send(HttpMethod3.POST, "", request, null, null).getJsonOrThrow()
				.optString("access_token", "");
		if (token.isEmpty()) {
			return false;
		}
		JsonObject shop = new HttpRequestSender(logger, hostname).send(HttpMethod3.GET, "/shops/" + branchNo, null, token,
				"?system=" + masterDataSourceSystemId).getJsonOrThrow();
		return branchNo.equals(shop.optString("sapCode"));
	}
}
