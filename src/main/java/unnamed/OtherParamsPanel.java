package unnamed;

import java.awt.Component;

/**
 * Tab "Inne parametry", section [Application]: the workstation number, language, log folder and
 * the feature switches the program reads (PosConfig, AppLauncher).
 */
class OtherParamsPanel extends SettingsPage {

	private static final String[] FEATURES = { "AdminMode", "Inventory", "Fiscaltrust", "Courier", "DeliveryOrders",
			"DeliveryTracking", "Delivery", "PartialReceive", "PartialPickups", "OpenBills" };

	OtherParamsPanel(Component parent, DialogWindow window, DeviceDescriptor settings) {
		super(settings);
		group("Stanowisko");
		number("Application", "PosNumber", "Numer stanowiska", 1, 1, 9999);
		choice("Application", "Language", "Język", "pl", "pl", "en");
		text("Application", "LogDirectory", "Folder logów", "log");
		group("Funkcje (T/F)");
		for (String feature : FEATURES) {
			choice("Application", feature, feature, "F", "T", "F");
		}
	}
}
