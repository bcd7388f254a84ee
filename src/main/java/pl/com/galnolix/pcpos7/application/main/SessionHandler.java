package pl.com.galnolix.pcpos7.application.main;

import java.util.List;

import unnamed.Authenticator;
import unnamed.CashierData;
import unnamed.WorkLocation;

/** A plugin's handling of cashier sessions: start, location, login and view. */
public interface SessionHandler
{
	/** A cashier's session starts, shown in the given view. */
	void onStart(CashierData cashier, SessionView view);

	WorkLocation getLocation();

	void setLocation(CashierData cashier, WorkLocation location);

	void setStartApi(boolean startApi);

	void logIn(Authenticator authenticator, InvalidationSource source);

	boolean isEnabled();

	boolean isLoginAllowed();

	/** False when the session runs without asking the user anything. */
	boolean isInteractive();

	void setActions(List actions);

	SessionView getView();
}
