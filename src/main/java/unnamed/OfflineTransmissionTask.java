package unnamed;

class OfflineTransmissionTask implements Runnable {
	private volatile boolean paused;
	private volatile boolean working;
	private volatile boolean stopRequested;
	private final boolean runOnce;
	final OfflineTransmissionManager owner;

	OfflineTransmissionTask(OfflineTransmissionManager manager, boolean once) {
		this.owner = manager;
		this.paused = false;
		this.working = false;
		this.stopRequested = false;
		this.runOnce = once;
	}

	void setPaused(boolean value) {
		this.paused = value;
		if (this.paused) {
			while(this.working != this.paused) {
				ThreadUtils.sleep(100);
			}
		}

	}

	void requestStop() {
		this.stopRequested = true;
	}

	@Override
	public void run() {
		this.onStart();

		while(!this.stopRequested) {
			this.waitWhilePaused();
			if (this.stopRequested) {
				break;
			}

			try {
				this.transmit();
			} catch (Throwable ex) {
				// ignored
			}

			if (this.runOnce || this.stopRequested) {
				break;
			}

			this.sleepFor(this.owner.offlineIntervalMs);
		}
	}

	private void waitWhilePaused() {
		while(this.paused) {
			this.working = true;
			if (this.stopRequested) {
				break;
			}

			ThreadUtils.sleep(100);
		}

		this.working = false;
	}

	private void sleepFor(int ms) {
		long offlineTime = System.currentTimeMillis();

		while(System.currentTimeMillis() < (long)ms + offlineTime && !this.stopRequested) {
			ThreadUtils.sleep(100);
			this.waitWhilePaused();
		}

	}

	private void transmit() {
		this.owner.refreshCurrent();
	}

	private void onStart() {
	}
}
