package unnamed;

import java.awt.Component;

/** Tab "System hotelowy": the hotel system server, section [Hotel]. */
class HotelPanel extends SettingsPage {

	HotelPanel(Component parent, DeviceDescriptor settings) {
		super(settings);
		group("System hotelowy");
		text("Hotel", "Host", "Adres serwera", "");
		number("Hotel", "Port", "Port", 0, 0, 65535);
	}
}
