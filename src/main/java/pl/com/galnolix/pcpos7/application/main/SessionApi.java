package pl.com.galnolix.pcpos7.application.main;

import unnamed.CashierReport2;
import unnamed.FiscalPrinterException;
import unnamed.LoginException;
import unnamed.LogoutException;
import unnamed.OperatorInfo;
import unnamed.SessionException;

/**
 * Cashier sessions of the POS: logging operators in and out, which opens and closes their shifts.
 */
public interface SessionApi {

	/** Prints a cashier (shift) report on the fiscal printer. */
	void printReport(CashierReport2 cashierReport) throws FiscalPrinterException;

	void login(LoginInput input, ShiftPrompt shiftPrompt) throws SessionException, LoginException;

	/** forceCancel gives up instead of asking again while the drawer is still required. */
	void logout(LogoutRequest request, boolean forceCancel) throws LogoutException;

	/** Ends the current session without closing its shift for good. */
	void endSession() throws SessionException;

	/** Must run before the first login. */
	void start();

	void stop();

	OperatorSession currentOperator() throws SessionException;

	/** The operator with this login and password, or null. */
	OperatorInfo authenticate(String username, String password);

	/** The operator with this card code, or null. */
	OperatorInfo authenticate(String username);
}
