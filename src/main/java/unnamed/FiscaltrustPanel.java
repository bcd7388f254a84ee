package unnamed;

import java.awt.Component;

/** Tab "Fiskaltrust.de": the fiskaltrust cashbox, section [Fiskaltrust]. */
class FiscaltrustPanel extends SettingsPage {

	FiscaltrustPanel(Component parent, DeviceDescriptor settings) {
		super(settings);
		group("Fiskaltrust.de");
		text("Fiskaltrust", "Url", "Adres usługi", "");
		text("Fiskaltrust", "CashboxId", "Identyfikator kasy", "");
		password("Fiskaltrust", "AccessToken", "Token dostępu");
	}
}
