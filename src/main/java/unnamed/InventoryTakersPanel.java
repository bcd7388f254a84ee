package unnamed;

/** Tab "Inwentaryzatory": the stock-taking terminals, section [InventoryTakers]. */
class InventoryTakersPanel extends SettingsPage {

	InventoryTakersPanel(DeviceDescriptor settings, ErrorReporter host, ActionContext actions) {
		super(settings);
		group("Inwentaryzatory");
		text("InventoryTakers", "Addresses", "Adresy urządzeń (oddzielone ;)", "");
	}
}
