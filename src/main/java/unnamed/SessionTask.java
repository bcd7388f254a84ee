package unnamed;

/** Waits until the receipt session is stopped (markStopped), then lets the session close. */
class SessionTask implements Runnable {

	private final ReceiptSession session;

	SessionTask(ReceiptSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		while (!session.stopRequested) {
			ThreadUtils.sleep(100);
		}
		session.onClose();
	}
}
