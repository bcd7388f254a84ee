package unnamed;

import java.awt.Component;

/**
 * Tab "Czytnik kart magnetycznych", section [MagneticReader]: the keyboard-wedge reader settings
 * that MsrKeyboardReader reads, with its defaults.
 */
class MagneticReaderPanel extends SettingsPage {

	MagneticReaderPanel(Component parent, DialogWindow window, DeviceDescriptor settings) {
		super(settings);
		group("Czytnik kart magnetycznych");
		choice("MagneticReader", "Type", "Rodzaj podłączenia", "Keyboard", "None", "Keyboard");
		number("MagneticReader", "Keyboard_TrackCount", "Liczba ścieżek", 3, 1, 3);
		text("MagneticReader", "Keyboard_Prefixes", "Znaki początku ścieżek", "%;");
		text("MagneticReader", "Keyboard_Suffixes", "Znaki końca ścieżek", "?");
		number("MagneticReader", "Keyboard_TimeoutMs", "Czas odczytu karty (ms)", 3000, 100, 60000);
	}
}
