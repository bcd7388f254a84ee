package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.TaskModes;

/**
 * The parked receipts of the main window's list: unfrozen, and refused once saved elsewhere. Needs a
 * display and the PostgreSQL database of .ci/pg-start.sh; its rows are removed after.
 */
class FrozenReceiptsTest {

	static MainWindow window;

	@BeforeAll
	static void launch() throws Exception {
		File folder = Files.createTempDirectory("db-frozen").toFile();
		File conf = new File(folder, "pcpos7.conf");
		String text = new String(Files.readAllBytes(new File("conf/pcpos7.conf").toPath()), "UTF-8")
				.replace("LogDirectory=log", "LogDirectory=" + new File(folder, "log").getPath().replace('\\', '/'));
		Files.write(conf.toPath(), text.getBytes("UTF-8"));
		AppLauncher.startEdition(conf.getPath(), AppEdition.PcPos7);
		EventQueue.invokeAndWait(() -> window = new MainWindow(AppLauncher.getLogger(), AppEdition.PcPos7, null));
		sql("insert into Receipt (PosId, ReceiptId, DocNr, CustomerName, IsActive) values (1, 19291, 'Z/1/19291', 'Jan', 0),"
				+ " (1, 19292, 'Z/1/19292', '', 0), (1, 19293, 'P/1/19293', '', 1), (2, 19294, 'Z/2/19294', '', 0)");
	}

	@AfterAll
	static void close() throws Exception {
		sql("delete from Receipt where ReceiptId between 19291 and 19294");
		EventQueue.invokeAndWait(() -> window.dispose());
		AppLauncher.shutdown();
	}

	static void sql(String text) throws ImportException {
		DbQuery.execute(AppLauncher.localDatabase(), text, DbQuery.newParams(), (String) null, false);
	}

	static Component tile(FrozenReceiptsPanel panel, int id) {
		for (Component c : panel.listPanel.getComponents()) {
			if (("receipt-" + id).equals(c.getName())) {
				return c;
			}
		}
		return null;
	}

	static String unfreeze(FrozenReceiptsPanel panel, int id) throws Exception {
		UnfreezeCommand command = new UnfreezeCommand();
		command.init(id, true);
		AtomicReference<String> result = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> result.set(new UnfreezeTask(window, command, TaskModes.UNFREEZE, panel).run()));
		return result.get();
	}

	@Test
	void parkedReceiptIsUnfrozenAndOneSavedMeanwhileLeavesTheList() throws Exception {
		AtomicReference<FrozenReceiptsPanel> ref = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> ref.set(new FrozenReceiptsWindow(window, AppLauncher.localDatabase(), 1).getPanel()));
		FrozenReceiptsPanel panel = ref.get();
		assertNotNull(tile(panel, 19291));
		assertNotNull(tile(panel, 19292));
		assertNull(tile(panel, 19293), "a saved receipt is not parked");
		assertNull(tile(panel, 19294), "another till's receipt");

		assertEquals("Rachunek odmrożony: Z/1/19291", unfreeze(panel, 19291));
		assertTrue(ParkedReceipt.load(AppLauncher.localDatabase(), 1, 19291).isOpened());
		assertEquals(java.awt.Color.LIGHT_GRAY, tile(panel, 19291).getBackground());

		sql("update Receipt set IsActive = 1 where ReceiptId = 19292");
		assertTrue(unfreeze(panel, 19292).contains("nie jest zamrożony"));
		assertNull(tile(panel, 19292));
	}

	@Test
	void theListRepaintsOnlyWhileItsTabIsOpen() throws Exception {
		AtomicReference<FrozenReceiptsWindow> tab = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			window.setVisible(true);
			FrozenReceiptsWindow.open(window);
			tab.set((FrozenReceiptsWindow) window.getDialogs().getSelectedDialog());
		});
		FrozenReceiptsPanel panel = tab.get().getPanel();
		assertTrue(panel.repaintTimer.isRunning());
		EventQueue.invokeAndWait(() -> window.getDialogs().removeDialog(window.getTabCount() - 1));
		assertFalse(panel.repaintTimer.isRunning(), "the closed tab's list is not repainted");
		EventQueue.invokeAndWait(() -> window.showWindow(tab.get(), false));
		assertTrue(panel.repaintTimer.isRunning());
		EventQueue.invokeAndWait(() -> window.getDialogs().removeDialog(window.getTabCount() - 1));
	}
}
