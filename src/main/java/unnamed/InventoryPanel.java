package unnamed;

import java.awt.Component;

/** Tab "Inwentaryzacja": where stock-taking files are read and written, section [Inventory]. */
class InventoryPanel extends SettingsPage {

	InventoryPanel(Component parent, DialogWindow window, DeviceDescriptor settings, AppLogger log) {
		super(settings);
		group("Inwentaryzacja");
		text("Inventory", "ImportPath", "Katalog importu", "");
		text("Inventory", "ExportPath", "Katalog eksportu", "");
	}
}
