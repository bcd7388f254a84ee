package unnamed;

/** How far the delivery-order hub has read the orders: the date of its last synchronisation. */
public class SyncState {

	private volatile DateTime lastSyncDate;

	public DateTime getLastSyncDate() {
		return lastSyncDate;
	}

	/** The next synchronisation reads the orders changed since this date. */
	public void setLastSyncDate(DateTime date) {
		lastSyncDate = date;
	}
}
