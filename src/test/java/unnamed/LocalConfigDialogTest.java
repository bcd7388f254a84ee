package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** start-10: the configuration window in back-office mode; these tests need a display (xvfb-run). */
class LocalConfigDialogTest {

	@TempDir
	Path dir;

	private Path conf(String text) throws Exception {
		Path file = dir.resolve("pcpos7.conf");
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static AbstractButton button(Container root, String key) {
		String text = Messages.instance().getString(key);
		return SettingsPageTest.find(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	private LocalConfigDialog backOffice(Path file) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		return new LocalConfigDialog(new DeviceDescriptor(file), LoggerFactory.getRootLogger());
	}

	@Test
	void backOfficeModeShowsPrinterAndCardTabsAt800x600() throws Exception {
		LocalConfigDialog dialog = backOffice(conf("[FiscalPrinter]\r\nPrimaryPrinter=SpoofFiscalPrinter\r\n"));
		JTabbedPane tabs = SettingsPageTest.find(dialog.getContentPane(), JTabbedPane.class).get(0);
		String[] titles = new String[tabs.getTabCount()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = tabs.getTitleAt(i);
		assertArrayEquals(new String[] { Messages.instance().getString("TVELocalConfDialog.Drukarka_fiskalna"),
				Messages.instance().getString("TVELocalConfDialog.Serwis_kart_platniczych") }, titles);
		assertEquals(JTabbedPane.TOP, tabs.getTabPlacement());
		assertEquals(new Dimension(800, 600), dialog.getSize());
		assertEquals(Messages.instance().getString("TVELocalConfDialog.Konfiguracja_programu_PC_Market"), dialog.getTitle());
		dialog.closeDialog();
	}

	@Test
	void saveWritesTheFileAndCancelLeavesIt() throws Exception {
		Path file = conf("[PrimaryFiscalPrinterParams]\r\nConnectionType=RS232\r\n");
		LocalConfigDialog dialog = backOffice(file);
		SettingsPageTest.find(dialog.getContentPane(), JComboBox.class).get(2).setSelectedItem("Ethernet");
		button(dialog.getContentPane(), "TVELocalConfDialog.Zapisz_zmiany").doClick();
		assertFalse(dialog.isDisplayable());
		String saved = Files.readString(file);
		assertTrue(saved.contains("ConnectionType=Ethernet"), saved);

		LocalConfigDialog again = backOffice(file);
		SettingsPageTest.find(again.getContentPane(), JComboBox.class).get(2).setSelectedItem("RS232");
		button(again.getContentPane(), "TVELocalConfDialog.Anuluj").doClick();
		assertFalse(again.isDisplayable());
		assertEquals(saved, Files.readString(file));
	}
}
