package unnamed;

import java.awt.Component;

/** Tab "Wyświetlacz klienta": the customer pole display, section [CustomerDisplay]. */
class CustomerDisplayPanel extends SettingsPage {

	CustomerDisplayPanel(Component parent, DeviceDescriptor settings) {
		super(settings);
		group("Wyświetlacz klienta");
		choice("CustomerDisplay", "Type", "Rodzaj podłączenia", "None", "None", "RS232", "FiscalPrinter");
		text("CustomerDisplay", "Port", "Port szeregowy", "COM2");
		choice("CustomerDisplay", "BaudRate", "Prędkość portu", "9600", "9600", "19200", "38400", "57600", "115200");
		text("CustomerDisplay", "WelcomeText", "Tekst powitalny", "");
	}
}
