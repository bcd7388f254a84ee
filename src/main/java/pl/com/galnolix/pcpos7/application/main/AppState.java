package pl.com.galnolix.pcpos7.application.main;

import java.util.List;

import unnamed.AppData;
import unnamed.CashierData;
import unnamed.LoginData;

/** The state of an application handler across cashier sessions: start, login, data and locks. */
public interface AppState
{
	/** A cashier's session starts. */
	void begin(CashierData cashier, SessionManager sessionManager);

	AppData getAppData();

	void setAppData(CashierData cashier, AppData data);

	void setActive(boolean active);

	/** Logs in through the login data, on the event that asks for the login. */
	void login(LoginData loginData, AppEvent event);

	boolean canLogin();

	boolean canContinue();

	boolean isLocked();

	void setItems(List items);

	SessionManager getSessionManager();
}
