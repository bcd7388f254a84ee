package unnamed;

import java.awt.Component;

/** Tab "Szuflada": the cash drawer, section [Drawer]. */
class DrawerPanel extends SettingsPage {

	DrawerPanel(Component parent, DeviceDescriptor settings) {
		super(settings);
		group("Szuflada");
		choice("Drawer", "Type", "Otwierana przez", "FiscalPrinter", "None", "FiscalPrinter", "RS232");
		text("Drawer", "Port", "Port szeregowy", "COM4");
	}
}
