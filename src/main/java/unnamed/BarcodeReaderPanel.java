package unnamed;

import java.awt.Component;

/** Tab "Czytnik kodów": the barcode scanner, section [BarcodeReader]. */
class BarcodeReaderPanel extends SettingsPage {

	BarcodeReaderPanel(Component parent, DeviceDescriptor settings) {
		super(settings);
		group("Czytnik kodów kreskowych");
		choice("BarcodeReader", "Type", "Rodzaj podłączenia", "Keyboard", "None", "Keyboard", "RS232");
		text("BarcodeReader", "Port", "Port szeregowy", "COM1");
		choice("BarcodeReader", "BaudRate", "Prędkość portu", "9600", "9600", "19200", "38400", "57600", "115200");
	}
}
