package pl.com.galnolix.pcpos7.application.main;

import unnamed.CashierData;

/** Makes the shift handler of a cashier's login. */
public interface ShiftHandlerFactory
{
	ShiftHandler createHandler(CashierData cashier);

	boolean isActive();

	boolean isMandatory();
}
