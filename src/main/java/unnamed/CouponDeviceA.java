package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** A coupon payment service ("Bony - akceptacja" tab): PcLoyaltyPointsDevice. */
class CouponDeviceA {

	static IConfigurableDevice create() {
		return new PcLoyaltyPointsDevice();
	}
}
