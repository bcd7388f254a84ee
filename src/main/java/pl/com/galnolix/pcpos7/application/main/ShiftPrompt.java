package pl.com.galnolix.pcpos7.application.main;

import unnamed.LoyaltyPositionException;
import unnamed.OperatorInfo;

/**
 * Asks a logging-in operator how the shift is to be opened and what goes into the drawer.
 */
public interface ShiftPrompt {

	ShiftPromptResult prompt(OperatorInfo cashier) throws LoyaltyPositionException;

	/** Whether the login (and later logout) slip is printed. */
	boolean shouldPrint();

	/** Whether the drawer is opened, which also shows the welcome screen. */
	boolean shouldOpenDrawer();
}
