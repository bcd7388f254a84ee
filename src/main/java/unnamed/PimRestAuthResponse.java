package unnamed;

/**
 * The PIM AMADEO REST service's answer to a login: the access token (empty when none was given).
 */
public class PimRestAuthResponse {

	private final String accessToken;

	PimRestAuthResponse(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
