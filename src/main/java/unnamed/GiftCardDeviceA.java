package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** A gift card service ("Karty podarunkowe" tab) slot whose driver the program does not hold: null, so the tab leaves it out. */
class GiftCardDeviceA {

	static IConfigurableDevice create() {
		return null;
	}
}
