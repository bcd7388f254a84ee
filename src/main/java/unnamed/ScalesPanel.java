package unnamed;

import java.awt.Component;

/** Tab "Wagi": the checkout scale, section [Scales]. */
class ScalesPanel extends SettingsPage {

	ScalesPanel(Component parent, DeviceDescriptor settings, ErrorReporter host, ActionContext actions) {
		super(settings);
		group("Waga");
		choice("Scales", "Type", "Rodzaj podłączenia", "None", "None", "RS232");
		text("Scales", "Port", "Port szeregowy", "COM3");
		choice("Scales", "BaudRate", "Prędkość portu", "9600", "9600", "19200", "38400", "57600", "115200");
	}
}
