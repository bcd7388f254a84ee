package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.RemoteDocumentLoader;

/**
 * A document picked from the external-delivery list or the back-office order list of the main window opens in a
 * tab; the formula list. Needs a display and the PostgreSQL database of .ci/pg-start.sh; its rows are removed after.
 */
class DocumentPickersTest {

	static MainWindow window;
	static int docId;

	@BeforeAll
	static void launch() throws Exception {
		File folder = Files.createTempDirectory("g3-pickers").toFile();
		File conf = new File(folder, "pcpos7.conf");
		String text = new String(Files.readAllBytes(new File("conf/pcpos7.conf").toPath()), "UTF-8")
				.replace("LogDirectory=log", "LogDirectory=" + new File(folder, "log").getPath().replace('\\', '/'));
		Files.write(conf.toPath(), text.getBytes("UTF-8"));
		AppLauncher.startEdition(conf.getPath(), AppEdition.PcPos7);
		EventQueue.invokeAndWait(() -> window = new MainWindow(AppLauncher.getLogger(), AppEdition.PcPos7, null));
		DbConnection con = AppLauncher.localDatabase();
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.stringParam("ext", "test-ext-1"));
		docId = DbQuery.execute(con, "insert into PosDocument (DocumentType, Number, DocNr, ExternalId) values (1001, 9001, '1001/9001', :ext)",
				p, con.getIdentitySql(), false);
		DbQuery.execute(con, "insert into Formula (Name) values ('test formuła')", DbQuery.newParams(), (String) null, false);
	}

	@AfterAll
	static void close() throws Exception {
		DbConnection con = AppLauncher.localDatabase();
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("id", docId));
		DbQuery.execute(con, "delete from PosDocument where DocId = :id", p, (String) null, false);
		DbQuery.execute(con, "delete from Formula where Name = 'test formuła'", DbQuery.newParams(), (String) null, false);
		EventQueue.invokeAndWait(() -> window.dispose());
		AppLauncher.shutdown();
	}

	@Test
	void pickedExternalDeliveryOpensInATab() throws Exception {
		assertEquals(new DocumentHeader(docId), AppLauncher.getDataManager().findHeader("test-ext-1"));
		assertNull(AppLauncher.getDataManager().findHeader("no-such-ext"));
		EventQueue.invokeAndWait(() -> {
			WindowActions.reset(window);
			WindowActions.openExternalList(window, true);
			JTable table = (JTable) MainWindowTest.find(window, "rows");
			for (int i = 0; i < table.getRowCount(); i++) {
				if (Integer.valueOf(docId).equals(table.getValueAt(i, 0))) {
					table.setRowSelectionInterval(i, i);
				}
			}
			table.getActionMap().get("select").actionPerformed(null);
		});
		// the document opens in the newest tab, the list stays in front
		DocumentModel opened = newest();
		assertEquals(docId, opened.getId());
		assertEquals("Dostawa zewnętrzna 1001/9001 (otwarty)", opened.describe());
	}

	static DocumentModel newest() {
		return ((DocumentContainer) window.getUiController().getDialog(window.getTabCount() - 1)).getDocument();
	}

	@Test
	void documentOfTheListOpensInTheViewOfItsType() throws Exception {
		DbConnection con = AppLauncher.localDatabase();
		int waste = DbQuery.execute(con, "insert into PosDocument (DocumentType, Number, DocNr, State) values (1007, 9002, '1007/9002', 1)",
				DbQuery.newParams(), con.getIdentitySql(), false);
		try {
			EventQueue.invokeAndWait(() -> {
				WindowActions.reset(window);
				WindowActions.openDocumentList(window, 1007);
				JTable table = (JTable) MainWindowTest.find(window, "rows");
				for (int i = 0; i < table.getRowCount(); i++) {
					if (Integer.valueOf(waste).equals(table.getValueAt(i, 0))) {
						table.setRowSelectionInterval(i, i);
					}
				}
				table.getActionMap().get("select").actionPerformed(null);
			});
			assertEquals("Odpad 1007/9002 (bufor)", newest().describe());
			ArrayList p = DbQuery.newParams();
			p.add(DbQuery.intParam("id", waste));
			assertNotNull(DbQuery.queryOne(con, "select Opened from PosDocument where DocId = :id", p, null, false).getTimestamp("Opened"));
		} finally {
			ArrayList p = DbQuery.newParams();
			p.add(DbQuery.intParam("id", waste));
			DbQuery.execute(con, "delete from PosDocument where DocId = :id", p, (String) null, false);
		}
	}

	@Test
	void pickedBackOfficeOrderIsImportedAndOpensInATab() throws Exception {
		DbConnection con = AppLauncher.localDatabase();
		DbQuery.execute(con, "insert into Dok (DokId, NrDok, TypDok) values (99033, 'ZO/99033', 33)", DbQuery.newParams(), (String) null, false);
		try {
			EventQueue.invokeAndWait(() -> {
				WindowActions.reset(window);
				WindowActions.openBackOfficeList(window, true);
				JTable table = (JTable) MainWindowTest.find(window, "rows");
				for (int i = 0; i < table.getRowCount(); i++) {
					if (Integer.valueOf(99033).equals(table.getValueAt(i, 0))) {
						table.setRowSelectionInterval(i, i);
					}
				}
				table.getActionMap().get("select").actionPerformed(null);
			});
			DocumentModel opened = DocumentActions.current(window).getDocument();
			assertEquals("ZO/99033", opened.getNumber());
			// the next pick finds the local copy by the back-office id
			assertEquals(new DocumentHeader(opened.getId()), AppLauncher.getDataManager().findHeader("99033"));
			// a document gone from the back office is refused and its progress still finished
			java.util.List<String> steps = new ArrayList<>();
			ProcessingStep progress = ImportOrderTaskTest.fake(ProcessingStep.class, java.util.Map.of("finish", a -> steps.add("finish")));
			assertThrows(DocumentAccessException.class, () -> RemoteDocumentLoader.load(1, 99034, progress));
			assertEquals(java.util.List.of("finish"), steps);
			// picked again, the order is found and not imported twice
			RemoteDocumentLoader.load(1, 99033, progress);
			assertEquals("1", DbQuery.selectRow(con, "select count(*) as n from PosDocument where ExternalId = '99033'", DbQuery.newParams(), null, false).getString("n"));
		} finally {
			DbQuery.execute(con, "delete from PosDocument where ExternalId = '99033'", DbQuery.newParams(), (String) null, false);
			DbQuery.execute(con, "delete from Dok where DokId = 99033", DbQuery.newParams(), (String) null, false);
		}
	}

	@Test
	void formulaListNumbersRowsFromOne() throws Exception {
		FormulaTableModel model = new FormulaTableModel(window);
		int last = model.getRowCount() - 1;
		assertEquals(String.valueOf(last + 1), model.getValueAt(last, 0));
		assertEquals("test formuła", model.getValueAt(last, 1));
		assertNull(model.getSelectedFormula());
		model.selectRow(last);
		assertEquals("test formuła", model.getSelectedFormula().getName());
		JTable[] table = new JTable[1];
		EventQueue.invokeAndWait(() -> {
			WindowActions.reset(window);
			WindowActions.openFormulaList(window);
			table[0] = (JTable) MainWindowTest.find(window, "rows");
		});
		assertEquals("test formuła", table[0].getValueAt(last, 1));
	}
}
