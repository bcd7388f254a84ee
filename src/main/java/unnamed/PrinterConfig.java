package unnamed;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

/**
 * The database connection tab of the configuration window: the station's database [LocalDatabase]
 * and the head-office database [ExchangeEngine], each with the keys their openers read.
 */
class PrinterConfig {

	private final JTabbedPane tabs;

	PrinterConfig(PrinterModel model, ErrorReporter host, ActionContext actions, AppLogger log, DateTime session,
			JTabbedPane tabs, boolean isWindows, DialogHost owner, boolean isConnectionTest, boolean compact) {
		this.tabs = tabs;
	}

	/** Adds the tab to the window and its page to the window's list of pages to refresh and save. */
	void attach(boolean editable, DeviceDescriptor settings, Component parent, ArrayList panels) {
		SettingsPage page = new SettingsPage(settings);
		database(page, "Baza danych stanowiska", "LocalDatabase");
		database(page, "Baza danych centrali", "ExchangeEngine");
		page.setEditable(editable);
		panels.add(page);
		tabs.addTab("Bazy danych", page.getComponent());
	}

	private static void database(SettingsPage page, String title, String section) {
		page.group(title);
		page.text(section, "Drivers", "Sterownik", "");
		page.text(section, "ConnectString", "Parametry połączenia", "");
		page.text(section, "SerialNo", "Numer seryjny", "");
		page.text(section, "UserName", "Użytkownik", "");
		page.password(section, "Password", "Hasło");
		page.number(section, "MaxCursors", "Liczba kursorów", 0, 0, 0);
	}

	/** The tab of other parameters; none of its fields belongs to the databases. */
	void register(OtherParamsPanel otherParams) {
	}

	/** The PosPremium connection parameters: these tabs set none. */
	String[] getParams() {
		return new String[0];
	}
}
