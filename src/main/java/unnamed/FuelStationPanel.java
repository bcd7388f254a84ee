package unnamed;

import java.awt.Component;

/**
 * Tab "Stacje paliw", section [FuelStation]: the settings FuelPumpController reads, with its
 * defaults.
 */
class FuelStationPanel extends SettingsPage {

	FuelStationPanel(Component parent, DeviceDescriptor settings) {
		super(settings);
		group("Serwer stacji paliw");
		number("FuelStation", "Port", "Port serwera", 5005, 1, 65535);
		choice("FuelStation", "EnableSSL", "Połączenie szyfrowane (T/F)", "F", "T", "F");
		text("FuelStation", "CashierLogin", "Login kasjera", "1");
		password("FuelStation", "CashierPassword", "Hasło kasjera");
		group("Kody kart flotowych");
		for (String card : new String[] { "UTA", "DKV", "AVIA", "EUROWAG", "E100", "UNKNOWN" }) {
			text("FuelStation", "FleetCardCode" + card, card, "");
		}
	}
}
