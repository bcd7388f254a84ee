/*
 * Static factory that pairs each payment type with its objects. Prepaid and bill runtime devices
 * are both PaylandPrepaidDevice, built with a different PaymentType. Their configuration
 * descriptors are two separate configurable classes that declare the parameters for each kind.
 */
package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

public class DeviceFactory {
  /** Utwórz serwis obsługi prepaid. */
  public static PaymentDevice createPrepaidDevice(TerminalConfig config, DeviceSettings settings,
      Customer customer, AppLogger logger) {
    // Same class as createBillDevice; only the PaymentType passed in differs.
    return new PaylandPrepaidDevice(PaymentType.PREPAID, config, settings, customer, logger);
  }

  /** Utwórz serwis konfiguracji obsługi prepaid. */
  public static IConfigurableDevice createPrepaidConfigurable(DeviceDescriptor descriptor) {
    return new PaylandPrepaidSimDevice(descriptor);
  }

  /** Utwórz serwis obsługi rachunków. */
  public static PrepaidDevice createBillDevice(TerminalConfig config, DeviceSettings settings,
      Customer customer, AppLogger logger) {
    return new PaylandPrepaidDevice(PaymentType.BILL, config, settings, customer, logger);
  }

  /** Utwórz serwis konfiguracji obsługi rachunków. */
  public static IConfigurableDevice createBillConfigurable(DeviceDescriptor descriptor) {
    return new PaylandPrepaidDevice2(descriptor);
  }
}
