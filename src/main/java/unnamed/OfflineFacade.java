package unnamed;

public class OfflineFacade {
	public OfflineTransmissionManager queue = null;

	public OfflineFacade(OfflineTransmissionManager offlineTransmissionManager) {
		queue = offlineTransmissionManager;
	}

	public void addListener(OfflineListener listener) {
		queue.addListener(listener);
	}

	public void removeListener(OfflineListener listener) {
		queue.removeListeners(listener.getId());
	}

	public String getCurrentNumber() {
		return this.queue.getCurrentNumber();
	}

	public DateTime getCurrentData() {
		return this.queue.getCurrentData();
	}

	public void flush() {
		try {
			this.queue.pauseOffline(true);
			this.queue.refreshCurrent();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			this.queue.pauseOffline(false);
		}

	}
}
