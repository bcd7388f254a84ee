package unnamed;

/**
 * Client of the PIM AMADEO loyalty service: JSON over HTTP at the service address. A login
 * (POST /auth/token with the user's and the program's credentials) gives the access token of
 * later calls; a refused login or an error status is an ApiException with the service's message.
 */
public class PimRestLoyalty {

	private final HttpRequestSender http;
	private final String clientId;
	private final String clientSecret;

	public PimRestLoyalty(AppContext context, String folder, String serviceUrl, String login, String password,
			String clientId, String clientSecret) {
		this.http = new HttpRequestSender(LoggerFactory.getLogger(), serviceUrl);
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	public PimRestAuthResponse authenticate(PimRestCredentials credentials) throws Exception {
		JsonObject request = new JsonObject().put("login", credentials.getLogin()).put("password", credentials.getPassword())
				.put("clientId", clientId).put("clientSecret", clientSecret);
		JsonObject json = http.send(HttpMethod3.POST, "/auth/token", request, null, null).getJsonOrThrow();
		return new PimRestAuthResponse(json.optString("access_token", ""));
	}
}
