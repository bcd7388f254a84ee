package pl.com.galnolix.pcpos7.application.main;

import unnamed.CashierData;
import unnamed.Currency2;
import unnamed.OperatorInfo;

/**
 * Decides the shift of a cashier that a plug-in logs in without anyone at the till: the login's
 * shift prompt opens the shift unless the handler reports it closed.
 */
public interface ShiftHandler extends ShiftPrompt
{
	default boolean isSaleWithdrawn() {
		return false;
	}

	default boolean isShiftClosed() {
		return false;
	}

	default ShiftState getShiftState(CashierData cashier) {
		return null;
	}

	@Override
	default ShiftPromptResult prompt(OperatorInfo cashier) {
		return new ShiftPromptResult(isShiftClosed() ? ShiftOpenResult.SHIFT_OPEN_CANCELLED : ShiftOpenResult.SHIFT_OPEN_ACCEPTED,
				new Currency2[0]);
	}

	@Override
	default boolean shouldPrint() {
		return false;
	}

	@Override
	default boolean shouldOpenDrawer() {
		return false;
	}
}
