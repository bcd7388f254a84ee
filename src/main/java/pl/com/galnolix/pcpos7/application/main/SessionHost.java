package pl.com.galnolix.pcpos7.application.main;

import java.awt.Window;
import java.util.List;

import unnamed.CashierData;
import unnamed.ShiftState;

/**
 * The application part that cashier sessions run in: it takes the login, shows the window and
 * is told which operator's session is active.
 */
public interface SessionHost {

	/** Whether the open session may be closed (logged out) for a new one. */
	boolean canCloseSession();

	/** Whether the open session may be parked for a new one. */
	boolean canReplaceSession();

	/**
	 * Logs the operator in with the given input through the attempt (attempt, authenticate or
	 * cancel); afterwards the attempt holds the operator when it succeeded.
	 */
	void login(LoginAttempt attempt, LoginInput input);

	/** True for the main POS of the shop. */
	boolean isPrimary();

	/** Called when a session was closed (true) or parked (false). */
	void setSessionActive(boolean closed);

	Window getWindow();

	/** A new session of the operator with the given role. */
	void attachSession(CashierData cashier, SessionRole role);

	/** A parked session of the operator resumed on the given shift. */
	void attachSession(CashierData cashier, ShiftState shift);

	/** The operator or cashier list was read again. */
	void updateLists(List operators);
}
