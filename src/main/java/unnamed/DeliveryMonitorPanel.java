package unnamed;

import java.awt.Component;

/** Tab "Monitoring dostaw": the delivery-order hub parameters, kept by its configurable device. */
class DeliveryMonitorPanel extends SettingsPage {

	DeliveryMonitorPanel(Component parent, DeviceDescriptor settings) {
		super(settings);
		device(new RestimoConfigurableDevice(settings));
	}
}
