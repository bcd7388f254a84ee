package pl.com.galnolix.pcpos7.application.main;

import unnamed.ShiftCheck;

/** The state of a cashier's shift as a shift handler reports it. */
public interface ShiftState
{
	/** Conditions still to be met before the shift may be closed. */
	ShiftCheck[] checkShiftPerformance();

	ShiftOpenResult proceedWithShiftClose();
}
