package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class OfflineTransmissionManager {
	int offlineIntervalMs;
	private Thread offlineThread;
	private OfflineTransmissionTask offlineTask;
	private ArrayList listeners;
	private OfflineDataSource dataSource;
	private boolean offline;
	private String currentNumber;
	private DateTime currentData;

	public OfflineTransmissionManager(OfflineDataSource source) {
		this.offlineIntervalMs = 600000;
		this.offlineThread = null;
		this.offlineTask = null;
		this.listeners = new ArrayList();
		this.offline = false;
		this.currentNumber = "";
		this.currentData = null;
		offlineIntervalMs = 1000 * 60 * 10; // 10 minutes
		this.dataSource = source;
	}
	public synchronized void startOffline(boolean once) {
		if (this.offlineThread == null || this.offlineThread != null && !this.offlineThread.isAlive()) {
			this.offlineTask = new OfflineTransmissionTask(this, once);
			this.offlineThread = new Thread(this.offlineTask, "TMPlatformOfflineThread");
			this.offlineThread.setDaemon(true);
			this.offlineThread.start();
		}

	}

	public synchronized void pauseOffline(boolean paused) {
		if (this.offlineTask != null && this.offlineThread != null && this.offlineThread.isAlive()) {
			this.offlineTask.setPaused(paused);
		}

	}

	public synchronized void stop() {
		if (this.offlineTask != null) {
			this.offlineTask.requestStop();
		}

		if (this.offlineThread != null && this.offlineThread.isAlive()) {
			ThreadUtils.stopThread(this.offlineThread);
		}

	}

	public void refreshCurrent() {
		DateTime date = this.dataSource.getCurrentDate();
		if (date != null) {
			this.currentData = date;
			this.currentNumber = this.dataSource.getCurrentNumber();
		} else {
			this.currentData = null;
			this.currentNumber = "";
		}

		this.setOffline(this.currentNumber.length() == 0);
	}

	public String getCurrentNumber() {
		return this.currentNumber;
	}

	public DateTime getCurrentData() {
		return this.currentData;
	}

	public void setOffline(boolean offline) {
		boolean changed = this.offline != offline;
		this.offline = offline;
		if (changed) {
			ArrayList snapshot;
			synchronized (this) {
				snapshot = new ArrayList(listeners);
			}
			Iterator iterator = snapshot.iterator();

			while(iterator.hasNext()) {
				OfflineListener listener = (OfflineListener)iterator.next();
				listener.onOfflineChanged(offline);
			}
		}

	}

	public synchronized void addListener(OfflineListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeListeners(String id) {
		ArrayList toRemove = new ArrayList();
		Iterator iterator = listeners.iterator();

		while(iterator.hasNext()) {
			OfflineListener listener = (OfflineListener)iterator.next();
			if (listener.getId().equals(id)) {
				toRemove.add(listener);
			}
		}

		iterator = toRemove.iterator();

		while(iterator.hasNext()) {
			OfflineListener listener = (OfflineListener)iterator.next();
			listeners.remove(listener);
		}

	}
}
