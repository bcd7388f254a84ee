package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/**
 * The prepaid services of the "Serwis pre-paid" tab, one per slot. A slot whose driver the program
 * does not hold gives null and is not listed.
 */
class PrepaidDevices {

	static IConfigurableDevice device1(DeviceDescriptor store) {
		return new PaylandPrepaidSimDevice(store);
	}

	static IConfigurableDevice device2(DeviceDescriptor store) {
		return DeviceFactory2.createConfigurableDevice(store);
	}

	static IConfigurableDevice device3(DeviceDescriptor store) {
		return null;
	}

	static IConfigurableDevice device4(DeviceDescriptor store) {
		return null;
	}

	static IConfigurableDevice device5(DeviceDescriptor store) {
		return null;
	}

	static IConfigurableDevice device6(DeviceDescriptor store) {
		return null;
	}

	static IConfigurableDevice device7(DeviceDescriptor store) {
		return null;
	}

	static IConfigurableDevice device8(DeviceDescriptor store) {
		return null;
	}

	static IConfigurableDevice device9(DeviceDescriptor store) {
		return null;
	}
}
