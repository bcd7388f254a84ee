package pl.com.galnolix.pcpos7.application.main;

import unnamed.CashierData;

/**
 * The session of the operator logged in at the POS.
 */
public interface OperatorSession {

	/** The logged-in operator. */
	CashierData getCashier();

	/** True while the session's cashier shift is open. */
	boolean isShiftOpen();
}
