package unnamed;

import java.awt.Component;

/** Tab "Kamery": the cameras watching the checkout, section [Cameras]. */
class CameraPanel extends SettingsPage {

	CameraPanel(Component parent, DeviceDescriptor settings) {
		super(settings);
		group("Kamery");
		text("Cameras", "Addresses", "Adresy kamer (oddzielone ;)", "");
	}
}
