package unnamed;

import java.awt.Component;

/** Tab "Przesyłki kurierskie": the Globkurier parameters, kept by its configurable device. */
class CourierPanel extends SettingsPage {

	CourierPanel(Component parent, DeviceDescriptor settings) {
		super(settings);
		device(new GlobkurierConfigurableDevice(settings));
	}
}
