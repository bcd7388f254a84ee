/*
 * Static creation points for devices. One builds a PepDevice2 from configuration, library path,
 * settings, customer, logger and credentials, and passes on any DeviceException from its
 * constructor. The other wraps a descriptor in a ConfigurableDeviceImpl.
 */
package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

public class DeviceFactory2 {
    public static PaymentDevice createPepDevice(TerminalConfig config, String libraryPath, DeviceSettings settings, Customer customer, AppLogger logger, String username, String password) throws DeviceException {
        return new PepDevice2(config, libraryPath, settings, customer, logger, username, password);
    }

    public static IConfigurableDevice createConfigurableDevice(DeviceDescriptor descriptor) {
        return new ConfigurableDeviceImpl(descriptor);
    }
}
