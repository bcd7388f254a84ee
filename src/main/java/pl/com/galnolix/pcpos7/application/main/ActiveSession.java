package pl.com.galnolix.pcpos7.application.main;

import java.awt.Window;

import unnamed.CashierData;
import unnamed.DocumentHeader;
import unnamed.OperatorInfo;
import unnamed.ShiftState;

/**
 * The session of one logged-in operator and its shift. A parked session keeps the host window it
 * was shown in, and shows it again when it is resumed.
 */
class ActiveSession implements OperatorSession {

	final OperatorInfo cashier;
	final OperatorSessionController controller;
	private ShiftState shift;
	private Window view = null;

	ActiveSession(OperatorSessionController controller, OperatorInfo cashier, ShiftState shift) {
		this.controller = controller;
		this.cashier = cashier;
		this.shift = shift;
	}

	@Override
	public CashierData getCashier() {
		return cashier;
	}

	@Override
	public boolean isShiftOpen() {
		return shift != null && shift.isOpen();
	}

	ShiftState getShift() {
		return shift;
	}

	void setShift(ShiftState shift) {
		this.shift = shift;
	}

	DocumentHeader getShiftId() {
		return shift == null ? null : shift.getShiftId();
	}

	/** Makes this the session in use; a kept window is shown again. */
	void activate() {
		if (view != null) {
			view.setVisible(true);
			view = null;
		}
	}

	/** The session is parked: it lets go of the window it was last shown in. */
	void release() {
		view = null;
	}

	void setView(Window view) {
		this.view = view;
	}
}
