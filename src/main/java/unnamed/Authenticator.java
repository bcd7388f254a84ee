package unnamed;

/** Checks a login and password against the operator data. */
public interface Authenticator
{
	LoginResult authenticate(String login, char[] password);
}
