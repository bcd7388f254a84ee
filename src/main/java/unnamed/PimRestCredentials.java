package unnamed;

/**
 * The login and password with which the PIM AMADEO REST service is asked for a token.
 */
public class PimRestCredentials {

	private final String login;
	private final String password;

	public PimRestCredentials(String login, String password) {
		this.login = login;
		this.password = password;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}
}
