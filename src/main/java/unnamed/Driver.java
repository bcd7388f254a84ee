/*
 * Carries one driver id that Gson fills from each employee sync reply item.
 */
package unnamed;

import java.io.Serializable;

public class Driver implements Serializable {
	private int driverId;
	
	public int getDriverId() {
		return driverId;
	}
}
