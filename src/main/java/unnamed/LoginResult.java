package unnamed;

/** Outcome of checking a login and password. */
public enum LoginResult
{
	OK,
	/** The credentials could not be checked (no access to the operator data). */
	ACCESS_ERROR,
	/** No user with this login and password. */
	LOGIN_ERROR
}
