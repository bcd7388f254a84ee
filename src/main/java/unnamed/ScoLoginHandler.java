package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** Checks the self-checkout user's logon against the operators of the local database. */
class ScoLoginHandler {

	final ScoCommandHandler owner;

	ScoLoginHandler(ScoCommandHandler owner) {
		this.owner = owner;
	}

	/** Throws when the user name and pass code match no active operator. */
	void logon(String userName, String passCode) throws PosException {
		if (userName == null || passCode == null || AppLauncher.sessions().authenticate(userName, passCode) == null) {
			throw new PosException("Nieznany operator " + userName);
		}
	}
}
