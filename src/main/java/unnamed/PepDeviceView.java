package unnamed;

/**
 * The session of the eVoucher device: it holds no items of its own, so it is accepted at once and
 * prints nothing; printing before the acceptance is refused.
 */
class PepDeviceView implements DeviceView {

	private final PepDevice2 device;
	private SessionState state = SessionState.ss_1Initialized;

	PepDeviceView(PepDevice2 device) {
		this.device = device;
	}

	@Override
	public SessionState getState() {
		return state;
	}

	@Override
	public void acceptSession(ConfirmRequest context, String documentId, SessionOption[] payments) {
		state = SessionState.ss_3Accepted;
	}

	@Override
	public void printPrepaids(ConfirmRequest context) throws DeviceException {
		if (state != SessionState.ss_3Accepted) {
			throw new DeviceException("Operacja niedozwolona");
		}
	}

	@Override
	public void cancelSession() {
		state = SessionState.ss_1Initialized;
	}
}
