package unnamed;

import java.awt.Component;

/** Tab "Sygnalizacja świetlna": the checkout traffic light controller, section [TrafficLight]. */
class TrafficLightPanel extends SettingsPage {

	TrafficLightPanel(Component parent, DeviceDescriptor settings) {
		super(settings);
		group("Sygnalizacja świetlna");
		text("TrafficLight", "Host", "Adres sterownika", "");
		number("TrafficLight", "Port", "Port", 0, 0, 65535);
	}
}
