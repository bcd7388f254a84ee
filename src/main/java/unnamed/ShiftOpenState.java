/*
 * Open-shift state whose performance check yields no checks and whose close request is always
 * accepted, so closing a shift never meets an objection here.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ShiftOpenResult;
import pl.com.galnolix.pcpos7.application.main.ShiftStateBase;

class ShiftOpenState extends ShiftStateBase {

	final ShiftEventListener listener;

	ShiftOpenState(final ShiftEventListener listener) {
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see pl.com.galnolix.pcpos7.application.main.ShiftStateBase#checkShiftPerformance()
	 */
	@Override
	public ShiftCheck[] checkShiftPerformance() {
		// An empty array means there are no checks to pass before closing.
		return new ShiftCheck[] {};
	}

	/* (non-Javadoc)
	 * @see pl.com.galnolix.pcpos7.application.main.ShiftStateBase#proceedWithShiftClose()
	 */
	@Override
	public ShiftOpenResult proceedWithShiftClose() {
		// Every close request gets SHIFT_OPEN_ACCEPTED.
		return ShiftOpenResult.SHIFT_OPEN_ACCEPTED;
	}
}
