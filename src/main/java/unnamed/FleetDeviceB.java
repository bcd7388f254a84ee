package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** A fleet card service ("Serwis kart flotowych" tab) slot whose driver the program does not hold: null, so the tab leaves it out. */
class FleetDeviceB {

	static IConfigurableDevice create(DeviceDescriptor store) {
		return null;
	}
}
