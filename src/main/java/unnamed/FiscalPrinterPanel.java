package unnamed;

import java.awt.Component;

/**
 * Tab "Drukarka fiskalna": the printer type in [FiscalPrinter] and its connection in
 * [PrimaryFiscalPrinterParams], with the defaults the printer start-up uses.
 */
class FiscalPrinterPanel extends SettingsPage {

	FiscalPrinterPanel(Component parent, DeviceDescriptor settings, AppLogger log, DeviceDescriptor store,
			ErrorReporter host, ActionContext actions, DialogHost owner, boolean isPcMarket, boolean isWindows, boolean isConnectionTest) {
		super(settings);
		group("Drukarka fiskalna");
		choice("FiscalPrinter", "PrimaryPrinter", "Rodzaj drukarki", "SpoofFiscalPrinter", "SpoofFiscalPrinter", "FiscalPrinterEscPos", "ThermalFiscalPrinter");
		choice("FiscalPrinter", "FiscalMode", "Tryb fiskalny (T/F)", "T", "T", "F");
		choice("PrimaryFiscalPrinterParams", "ConnectionType", "Rodzaj połączenia", "RS232", "RS232", "Ethernet");
	}
}
