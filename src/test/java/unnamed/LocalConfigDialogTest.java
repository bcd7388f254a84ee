package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The configuration window, hosted from the main window's menu and in back-office mode;
 * these tests need a display (xvfb-run) and the PostgreSQL database of .ci/pg-start.sh.
 */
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
		button(dialog.getContentPane(), Messages.instance().getString("TVELocalConfDialog.Zapisz_zmiany")).doClick();
		assertFalse(dialog.isDisplayable());
		String saved = Files.readString(file);
		assertTrue(saved.contains("ConnectionType=Ethernet"), saved);

		LocalConfigDialog again = backOffice(file);
		SettingsPageTest.find(again.getContentPane(), JComboBox.class).get(2).setSelectedItem("RS232");
		button(again.getContentPane(), Messages.instance().getString("TVELocalConfDialog.Anuluj")).doClick();
		assertFalse(again.isDisplayable());
		assertEquals(saved, Files.readString(file));
	}

	@Test
	void menuEntryOpensTheHostedWindowWhereCancelKeepsAndSaveWritesTheFile() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Path file = conf(Files.readString(Path.of("conf/pcpos7.conf"))
				.replace("LogDirectory=log", "LogDirectory=" + dir.resolve("log").toString().replace('\\', '/')));
		AppLauncher.startEdition(file.toString(), AppEdition.PcPos7);
		MainWindow[] main = new MainWindow[1];
		EventQueue.invokeAndWait(() -> {
			main[0] = new MainWindow(AppLauncher.getLogger(), AppEdition.PcPos7, null);
			main[0].setVisible(true);
		});
		try {
			String before = Files.readString(file);
			fromMenu(main[0], Messages.instance().getString("TVELocalConfDialog.Anuluj"));
			assertEquals(before, Files.readString(file));
			fromMenu(main[0], Messages.instance().getString("TVELocalConfDialog.Zapisz"));
			String saved = Files.readString(file);
			assertTrue(saved.contains("[pl.com.galnolix.retail.loyalty.payback.TPaybackLoyService]"), saved);
		} finally {
			EventQueue.invokeAndWait(() -> main[0].dispose());
			AppLauncher.shutdown();
		}
	}

	/** Opens the window from the "Okno" menu (modal: from its own event) and presses the button. */
	private static void fromMenu(MainWindow main, String key) throws Exception {
		JMenu menu = main.getJMenuBar().getMenu(1);
		AbstractButton entry = null;
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && "LocalConfigCommand".equals(menu.getItem(i).getName()))
				entry = menu.getItem(i);
		EventQueue.invokeLater(entry::doClick);
		Window shown = null;
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof FrameDialog && w.isShowing())
					shown = w;
		}
		AbstractButton button = button(((FrameDialog) shown).getContentPane(), key);
		EventQueue.invokeAndWait(button::doClick);
		for (int i = 0; i < 50 && shown.isShowing(); i++)
			Thread.sleep(100);
		assertFalse(shown.isShowing());
	}
}
