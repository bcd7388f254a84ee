package unnamed;

/**
 * Connection to the Globkurier REST service (setting COM_Host of section Globkurier): its client,
 * the account that signs in, and the folder where downloaded files go. The Fetch/Save/Create tasks
 * run their calls through it.
 */
public class GlobkurierService {

	final AppLogger logger;
	final HttpRequestSender client;
	final String downloadDir;
	private final String email;
	private final String password;
	private String token;

	public GlobkurierService(AppLogger logger, String host, String email, String password, String downloadDir) {
		this.logger = logger;
		this.client = new HttpRequestSender(logger, host);
		this.email = email;
		this.password = password;
		this.downloadDir = downloadDir;
	}

	/**
	 * The session token; the first call signs in with the e-mail and password (POST /auth/login,
	 * sent without a token) and keeps the token that comes back.
	 */
	String getCredentials() throws ApiException, ApiFailureException, ServerException {
		if (token == null) {
			HttpResponse response = client.send(HttpMethod3.POST, "/auth/login", new LoginRequest(email, password).toJson(), "", "");
			JsonObject json = response.getJson();
			if (response.getStatusCode() != 200 || json == null || !json.has("token")) {
				throw new ApiException(response.getStatusCode(), "Globkurier: logowanie nie powiodło się: " + response.getBody());
			}
			token = json.getString("token");
		}
		return token;
	}
}
