package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The main window's jobs: menu commands reach the document and window actions, the
 * frame's dialogs and progress windows. Needs a display (CI runs under xvfb-run) and the
 * PostgreSQL database of .ci/pg-start.sh.
 */
class MainWindowTest {

    static MainWindow window;
    static File folder;

    @BeforeAll
    static void launch() throws Exception {
        folder = Files.createTempDirectory("s2-main").toFile();
        File conf = new File(folder, "pcpos7.conf");
        String text = new String(Files.readAllBytes(new File("conf/pcpos7.conf").toPath()), "UTF-8")
                .replace("LogDirectory=log", "LogDirectory=" + new File(folder, "log").getPath().replace('\\', '/'))
                .replace("CardPayment=None", "CardPayment=None\nFleetService=Demo");
        Files.write(conf.toPath(), text.getBytes("UTF-8"));
        AppLauncher.startEdition(conf.getPath(), AppEdition.PcPos7);
        EventQueue.invokeAndWait(() -> {
            window = new MainWindow(AppLauncher.getLogger(), AppEdition.PcPos7, null);
            window.setVisible(true);
        });
    }

    @AfterAll
    static void close() throws Exception {
        EventQueue.invokeAndWait(() -> window.dispose());
        AppLauncher.shutdown();
    }

    @BeforeEach
    void noTabs() throws Exception {
        EventQueue.invokeAndWait(() -> WindowActions.reset(window));
    }

    /** Clicks the menu entry of the command on the event thread and waits for it. */
    static void click(String command) throws Exception {
        EventQueue.invokeAndWait(() -> item(command).doClick());
    }

    static AbstractButton item(String command) {
        for (int m = 0; m < window.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = window.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && command.equals(menu.getItem(i).getName())) {
                    return menu.getItem(i);
                }
            }
        }
        throw new AssertionError("no menu entry " + command);
    }

    /**
     * Runs the action while a helper answers the first message window it opens by pressing the
     * named button; returns the message shown.
     */
    static String answering(String button, ThrowingRunnable action) throws Exception {
        AtomicReference<String> message = new AtomicReference<>();
        Thread helper = new Thread(() -> {
            for (int i = 0; i < 100 && message.get() == null; i++) {
                sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w instanceof FrameDialog && w.isShowing()) {
                        JTextArea text = (JTextArea) find(w, "message");
                        AbstractButton b = (AbstractButton) find(w, button);
                        message.set(text.getText());
                        EventQueue.invokeLater(b::doClick);
                    }
                }
            }
        });
        helper.start();
        action.run();
        helper.join();
        return message.get();
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    static Component find(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static DocumentModel current() {
        return DocumentActions.current(window).getDocument();
    }

    static DataRow row(int id) throws Exception {
        ArrayList p = DbQuery.newParams();
        p.add(DbQuery.intParam("id", id));
        return DbQuery.queryOne(AppLauncher.localDatabase(), "select State, Note, PrintCount from PosDocument where DocId = :id", p, null, false);
    }

    // ----- document and window commands from the menu

    @Test
    void saveDraftFromMenuStoresTheNewInternalDelivery() throws Exception {
        click("InternalDeliveryCommand");
        DocumentModel doc = current();
        assertEquals(1002, doc.type);
        assertTrue(doc.getNumber().startsWith("1002/"));
        EventQueue.invokeAndWait(() -> ((JTextArea) find(DocumentActions.current(window), "note")).setText("2 szt. do magazynu"));

        click("SaveDraftCommand");

        DataRow row = row(doc.getId());
        assertEquals(DocumentModel.DRAFT, row.getInteger("State"));
        assertEquals("2 szt. do magazynu", row.getString("Note"));
        assertTrue(DocumentActions.current(window).getTitle().contains("bufor"));
    }

    @Test
    void documentStatesFollowTheCommands() throws Exception {
        click("InternalDeliveryCommand");
        int id = current().getId();

        click("ConfirmDocumentCommand");
        assertEquals(DocumentModel.CONFIRMED, row(id).getInteger("State"));
        // a confirmed document is not changed any more
        String error = answering("NO", () -> click("SaveDraftCommand"));
        assertTrue(error.contains("nie można go zmienić"), error);
        assertEquals(DocumentModel.CONFIRMED, row(id).getInteger("State"));

        click("ReopenDocumentCommand");
        assertEquals(DocumentModel.OPEN, row(id).getInteger("State"));
        // cancelling asks first; NO keeps the document
        assertTrue(answering("NO", () -> click("CancelDocumentCommand")).contains("Anulować"));
        assertEquals(DocumentModel.OPEN, row(id).getInteger("State"));

        click("PrintDocumentCommand");
        click("PrintDocumentCommand");
        assertEquals(2, row(id).getInteger("PrintCount"));

        click("FinishDocumentCommand");
        assertEquals(DocumentModel.FINISHED, row(id).getInteger("State"));
        assertEquals(0, window.getTabCount());
    }

    @Test
    void printoutMarksCopiesAndCommandsWithoutDocumentReportIt() throws Exception {
        click("InternalDeliveryCommand");
        DocumentModel doc = current();
        assertFalse(String.join("\n", DocumentActions.printout(doc, false, 40)).contains("KOPIA"));
        assertTrue(String.join("\n", DocumentActions.printout(doc, true, 40)).contains("KOPIA"));

        click("CloseDocumentCommand");
        assertEquals(0, window.getTabCount());
        assertEquals("Brak otwartego dokumentu", answering("NO", () -> click("PrintDocumentCommand")));
    }

    @Test
    void listCommandsOpenPickersAndTheJournalWindow() throws Exception {
        click("InternalDeliveryCommand");
        click("Action1020Command");
        assertEquals("Dokumenty typu 1020", ((DialogContent) window.getDialogs().getSelectedDialog()).getTitle());

        click("OpenMenuCommand");
        javax.swing.JTable types = (javax.swing.JTable) find((Container) window.getDialogs().getSelectedDialog(), "rows");
        for (int i = 0; i < types.getRowCount(); i++) {
            if ("1002".equals(((PickerRows) types.getModel()).getText(i, "DocumentType"))) {
                types.setRowSelectionInterval(i, i);
            }
        }
        // Enter in the list opens the list of the chosen type
        EventQueue.invokeAndWait(() -> types.getActionMap().get("select").actionPerformed(null));
        assertEquals("Dokumenty typu 1002", ((DialogContent) window.getDialogs().getSelectedDialog()).getTitle());

        click("Action8Command");
        assertEquals("Dziennik zdarzeń", ((DialogContent) window.getDialogs().getSelectedDialog()).getTitle());
        assertEquals(5, window.getTabCount());
        click("ClearDocumentCommand");
        assertEquals(0, window.getTabCount());
    }

    // ----- the frame's dialogs and progress windows

    @Test
    void dialogLauncherStoresItsProgressWindowInTheFrame() throws Exception {
        window.progress = null;
        EventQueue.invokeAndWait(new DialogLauncher(window, "Import", false, true, false, "Etap", 3, true));
        InputResult progress = window.progress;
        assertNotNull(progress);
        progress.addLine("pierwsza");
        progress.finish();
        EventQueue.invokeAndWait(() -> { });
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof ProgressPanel && w.isShowing(), "progress window closed at finish");
        }
    }

    @Test
    void questionsFromOtherThreadsReturnTheAnswerAndJournalIt() throws Exception {
        AtomicReference<Answer> answer = new AtomicReference<>();
        answering("YES", () -> answer.set(window.askYesNo("Pytanie", "Zamknąć zmianę?")));
        assertEquals(Answer.YES, answer.get());
        answering("OPTION1", () -> answer.set(window.askChoice("Pytanie", "Jak zapisać?", Keys.NEXT_FIELD, null, "Inaczej")));
        assertEquals(Answer.OPTION1, answer.get());
        EventJournal.Entry last = EventJournal.defaultFactory.getEntries().get(EventJournal.defaultFactory.getEntries().size() - 1);
        assertEquals(JournalEntryKind.QUESTION, last.kind);
        assertTrue(last.text.endsWith("Odpowiedź: OPTION1"), last.text);
    }

    @Test
    void toolbarGettersReturnTheirSlots() throws Exception {
        AtomicReference<ToolbarButtons> tb = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> tb.set(new ToolbarButtons(null, window)));
        ToolbarButtons b = tb.get();
        assertSame(b.fkButton, b.getFkButton());
        assertSame(b.fdButton, b.getFdButton());
        assertSame(b.fbButton, b.getFbButton());
        assertSame(b.fcButton, b.getFcButton());
        assertSame(b.faButton, b.getFaButton());
    }

    @Test
    void lastClosedTabBringsBackTheStartPanel() throws Exception {
        Container start = window.getContentPane();
        click("InternalDeliveryCommand");
        assertNotSame(start, window.getContentPane());
        AtomicReference<Integer> index = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> index.set(window.showTabAndGetIndex(new PickerPanel(new ListPickerBase(null) {
            @Override
            public String getTitle() {
                return "Lista";
            }

            @Override
            public String getDescription() {
                return "";
            }
        }), true)));
        assertEquals(1, index.get());
        assertEquals(1, window.getActiveTabIndex());
        EventQueue.invokeAndWait(() -> {
            window.getDialogs().removeDialog(1);
            window.getDialogs().removeDialog(0);
        });
        assertSame(start, window.getContentPane());
        JLabel clock = (JLabel) ((Container) ((Container) start).getComponent(0)).getComponent(1);
        String shown = clock.getText();
        for (int i = 0; i < 25 && shown.equals(clock.getText()); i++) {
            sleep(100);
        }
        assertNotEquals(shown, clock.getText());
    }

    @Test
    void paymentWindowsBelongToTheMainWindow() throws Exception {
        ArrayList<String> titles = new ArrayList<>();
        EventQueue.invokeAndWait(() -> {
            CashRegisterPanel.open(window);
            FleetSaleWindow.open(window);
            for (Window w : window.getOwnedWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    titles.add(((JDialog) w).getTitle());
                    w.dispose();
                }
            }
        });
        assertTrue(titles.containsAll(java.util.List.of("Płatność kartą", "Płatność kartą flotową")), titles.toString());
    }
}
