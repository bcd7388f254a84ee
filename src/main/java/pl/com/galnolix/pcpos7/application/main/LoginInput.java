package pl.com.galnolix.pcpos7.application.main;

/**
 * What an operator gave to log in: login and password, or the code of an identification card
 * (then the password is null).
 */
public class LoginInput {

	private final String login;
	private final char[] password;

	public LoginInput(String login, char[] password) {
		this.login = login;
		this.password = password;
	}

	public String getLogin() {
		return login;
	}

	public char[] getPassword() {
		return password;
	}
}
