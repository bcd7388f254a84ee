package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** A coupon payment service ("Bony - akceptacja" tab) slot whose driver the program does not hold: null, so the tab leaves it out. */
class CouponDeviceI {

	static IConfigurableDevice create(DeviceDescriptor store) {
		return null;
	}
}
