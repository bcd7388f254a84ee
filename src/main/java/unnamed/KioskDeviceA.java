package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** A payment kiosk ("Opłatomat" tab) slot whose driver the program does not hold: null, so the tab leaves it out. */
class KioskDeviceA {

	static IConfigurableDevice create() {
		return null;
	}
}
