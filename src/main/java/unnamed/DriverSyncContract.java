/*
 * Dialog window that takes a list of drivers and reports its readiness and a SyncResult.
 */
package unnamed;

import java.util.List;

public interface DriverSyncContract extends DialogWindow {
	
	boolean isReady();
	SyncResult getSyncResult();
	void setDrivers(List drivers);
	
}
