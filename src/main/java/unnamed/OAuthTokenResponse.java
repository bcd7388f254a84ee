/*
 * Reads an OAuth token reply from an HttpResponse's JSON body, setting the token fields only when
 * the status is 200 and a JSON object was parsed; otherwise every field stays null.
 */
package unnamed;

public class OAuthTokenResponse {
	private String accessToken;
	private Integer expiresIn;
	private String tokenType;
	private String scope;
	private String jti;
	private HttpResponse response;

	// konstruktor
	public OAuthTokenResponse(HttpResponse response) {
		this.response = response;
		JsonObject object = response.getJson();
		if (response.getStatusCode() == 200 && object != null) {
			String value = "";
			this.accessToken = object.getString("access_token");
			this.tokenType = object.getString("token_type");
			this.scope = object.getString("scope");
			this.jti = object.getString("jti");
			value = "expires_in";
			// expires_in is optional, and without it getExpiresIn returns null rather than 0.
			if (object.has(value)) {
				this.expiresIn = object.getInt(value);
			}
		}
	}

	// metody
	public String getAccessToken() {
		return this.accessToken;
	}

	public Integer getExpiresIn() {
		return this.expiresIn;
	}
}
