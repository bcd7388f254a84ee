package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import pl.com.galnolix.keyboard.KeyboardInput;
import pl.com.galnolix.pcpos7.application.main.AppEdition;

/**
 * Okno główne programu: menu poleceń (dokumenty i okna, każde także pod klawiszem), panel stanu,
 * zakładki z dokumentami i listami, a bez zakładek panel startowy z zegarem. Zamknięcie okna
 * kończy program (AppLauncher).
 */
public class MainWindow extends BaseMainAppFrame {

    private static final long serialVersionUID = 1L;

    private static final ScalableIcon APP_ICON = new ScalableIcon("/pl/com/galnolix/pcpos7/application/main/icons/app.png");
    private static final Color BACKGROUND = new Color(0xE8EEF4);

    private final Font messageFont = new Font(Font.DIALOG, Font.PLAIN, 16);
    private final Font buttonFont = new Font(Font.DIALOG, Font.BOLD, 14);
    private final Font fieldFont = new Font(Font.DIALOG, Font.PLAIN, 14);
    private final StatusPanel statusPanel;
    private final UiController tabs = new UiController(BACKGROUND);

    public MainWindow(AppLogger logger, AppEdition edition, KeyboardInput keyboard) {
        super(logger, keyboard);
        String title = "PcPos7 - " + (edition == null ? AppEdition.PcPos7 : edition);
        statusPanel = new StatusPanel(title);
        IdlePanel idle = new IdlePanel(title);
        idle.setActive(true);
        environment = new UiEnvironment(title, createMenu(), statusPanel, new StartPanel(idle, statusPanel), tabs);
        applyUiEnvironment();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(Math.min(screen.width, 1024), Math.min(screen.height, 768));
        setLocationRelativeTo(null);
    }

    /** Polecenia menu: podpis, klawisz, polecenie. */
    private JMenuBar createMenu() {
        JMenuBar bar = new JMenuBar();
        JMenu document = new JMenu("Dokument");
        document.setMnemonic(KeyEvent.VK_D);
        document.add(item("Nowa dostawa wewnętrzna", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK), new InternalDeliveryCommand()));
        document.add(item("Zapisz szkic", KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), new SaveDraftCommand()));
        document.add(item("Zatwierdź", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), new ConfirmDocumentCommand()));
        document.add(item("Zakończ", KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), new FinishDocumentCommand()));
        document.add(item("Otwórz ponownie", KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), new ReopenDocumentCommand()));
        document.add(item("Anuluj dokument", KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), new CancelDocumentCommand()));
        document.add(item("Zamknij dokument", KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK), new CloseDocumentCommand()));
        document.addSeparator();
        document.add(item("Drukuj dokument", KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), new PrintDocumentCommand()));
        document.add(item("Drukuj zestawienie", KeyStroke.getKeyStroke(KeyEvent.VK_F7, InputEvent.SHIFT_DOWN_MASK), new PrintSummaryCommand()));
        bar.add(document);

        JMenu window = new JMenu("Okno");
        window.setMnemonic(KeyEvent.VK_O);
        window.add(item("Listy dokumentów", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK), new OpenMenuCommand()));
        window.add(item("Dokumenty typu 1020", KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK), new Action1020Command()));
        window.add(item("Dokumenty typu 1021", KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_DOWN_MASK), new Action1021Command()));
        window.add(item("Dziennik zdarzeń (okno 8)", KeyStroke.getKeyStroke(KeyEvent.VK_8, InputEvent.CTRL_DOWN_MASK), new Action8Command()));
        window.add(item("Formaty kodów ważonych", KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK), frame -> BarcodeFormatEditor.open(frame)));
        window.add(item("Dziennik operacji", KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.CTRL_DOWN_MASK), frame -> MonitoringService.showJournal(frame)));
        window.add(item("Zamówienia od odbiorców", KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_DOWN_MASK), frame -> OrderListWindow.open(frame)));
        window.add(item("Paragony", KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_DOWN_MASK), frame -> ReceiptListWindow.open(frame)));
        window.add(item("Zamrożone paragony", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> FrozenReceiptsWindow.open(frame)));
        window.add(item("Remanent", KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> StocktakeWindow.open(frame)));
        window.add(item("Znajdź paragon", KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK), frame -> ReceiptFinder.open(frame)));
        window.add(item("Protokół korekty paragonu", KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> ReceiptCorrectionProtocol.open(frame)));
        window.add(item("Faktura VAT do paragonu", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> ReceiptInvoice.open(frame)));
        window.add(item("Umowy", KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.CTRL_DOWN_MASK), frame -> ContractListWindow.open(frame)));
        window.add(item("Dostawy zewnętrzne", KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.CTRL_DOWN_MASK), frame -> WindowActions.openExternalList(frame, true)));
        window.add(item("Zamówienia zewnętrzne", KeyStroke.getKeyStroke(KeyEvent.VK_7, InputEvent.CTRL_DOWN_MASK), frame -> WindowActions.openExternalList(frame, false)));
        window.add(item("Formuły", KeyStroke.getKeyStroke(KeyEvent.VK_9, InputEvent.CTRL_DOWN_MASK), frame -> WindowActions.openFormulaList(frame)));
        window.add(item("Zamówienia od odbiorców (zaplecze)", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> WindowActions.openBackOfficeList(frame, true)));
        window.add(item("Księgowanie dokumentów (zaplecze)", KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> WindowActions.openPostingList(frame)));
        window.add(item("Wzorce przesunięć (zaplecze)", KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> WindowActions.openPatternList(frame)));
        window.add(item("Faktury do korekty (zaplecze)", KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> WindowActions.openBackOfficeList(frame, false)));
        window.add(item("Przeceny po dostawie (zaplecze)", KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> pl.com.galnolix.pcm72.pcmrepl.ReplActions.markdownsAfterDelivery(frame)));
        window.add(item("Dokument Repl: zmiana stawki (zaplecze)", KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> pl.com.galnolix.pcm72.pcmrepl.ReplActions.replDocument(frame)));
        window.add(item("Dane pasażera (lotnisko)", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> PassengerFormDialog.open(frame)));
        window.add(item("Konfiguracja lokalna", KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), new LocalConfigCommand()));
        window.add(item("Stacja paliw", KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), frame -> PetrolStationWindow.open(frame)));
        window.add(item("Prepaid", KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.CTRL_DOWN_MASK), frame -> PrepaidWindow.open(frame)));
        window.add(item("Opcje harmonogramów cen", KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> LoyaltyParamsPanel.open(frame)));
        window.add(item("Generator kuponów/bonów PC-Loyalty", KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> frame.showWindow(new LoyaltyCouponGenerator(frame, new pl.com.galnolix.keyboard.KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Esc"), new pl.com.galnolix.keyboard.KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "Ctrl+Enter"), null, true), true)));
        if (pl.com.galnolix.pcpos7.application.main.AppLauncher.hasCourier()) {
            window.add(item("Przesyłka kurierska", KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> frame.showWindow(new globkurier(frame, "Przesyłka kurierska",
                    new pl.com.galnolix.keyboard.KeyBinding(KeyEvent.VK_ESCAPE, 0, "Esc"), new pl.com.galnolix.keyboard.KeyBinding(KeyEvent.VK_F10, 0, "F10"), false, false), false)));
        }
        window.add(item("Dokument sprzedaży z pliku JSON", KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> WindowActions.openJsonDocument(frame)));
        window.add(item("Dane firmy po NIP", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), new CompanyLookupCommand()));
        window.addSeparator();
        window.add(item("Odśwież", KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), new RefreshCommand()));
        window.add(item("Synchronizuj", KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.SHIFT_DOWN_MASK), new SyncCommand()));
        window.add(item("Wyczyść", KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK), new ClearDocumentCommand()));
        window.add(item("Resetuj", KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK), new ResetCommand()));
        JMenu cashier = new JMenu("Kasjer");
        cashier.add(item("Logowanie kasjera", KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK), frame -> pl.com.galnolix.pcpos7.application.main.PosSessionHost.loginCashier(frame)));
        cashier.add(item("Zamknięcie zmiany", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), frame -> pl.com.galnolix.pcpos7.application.main.PosSessionHost.closeShift(frame)));
        cashier.add(item("Rozliczenie kasjera", KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK), frame -> CashierReports.showCheckOut(frame)));
        cashier.add(item("Stan szuflady", KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK), frame -> CashierReports.printDrawerStatus()));
        cashier.add(item("Płatność kartą", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK), frame -> CashRegisterPanel.open(frame)));
        cashier.add(item("Karta klienta (rabat)", KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), new LoyaltyCardCommand()));
        cashier.add(item("Płatność kartą flotową", KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> FleetSaleWindow.open(frame)));
        cashier.add(item("Sprzedaż towaru z dopłatą", KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> AddonSaleWindow.open(frame)));
        cashier.add(item("Bon do wykorzystania", KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), frame -> PriceRuleDiscount.giveVoucher(frame)));
        bar.add(window);
        bar.add(cashier);
        return bar;
    }

    private JMenuItem item(String text, KeyStroke key, MenuCommand command) {
        JMenuItem item = new JMenuItem(text);
        item.setName(command.getClass().getSimpleName());
        item.setAccelerator(key);
        item.addActionListener(e -> execute(command));
        return item;
    }

    /** Wykonuje polecenie; błąd, którego polecenie nie obsłużyło, pokazuje kasjerowi. */
    void execute(MenuCommand command) {
        try {
            command.execute(this);
        } catch (RuntimeException e) {
            showExceptionError("Błąd polecenia", e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
    }

    /** Okna (zakładki) okna głównego. */
    public UiController getDialogs() {
        return tabs;
    }

    // ----- the frame's look

    @Override
    protected ImageIcon getFrameIcon() {
        return APP_ICON.getImage(32, false);
    }

    @Override
    public StateListener getStatusPanel() {
        return statusPanel;
    }

    /** Shows a state in the status line. */
    public void report(String text) {
        statusPanel.state.setText(text);
    }

    @Override
    protected boolean isSplitMode() {
        return false;
    }

    @Override
    protected Font getMessageFont() {
        return messageFont;
    }

    @Override
    protected Font getButtonFont() {
        return buttonFont;
    }

    @Override
    protected Font getDocumentFont() {
        return fieldFont;
    }

    @Override
    protected Font getFieldFont() {
        return fieldFont;
    }

    @Override
    protected int getRowHeight() {
        return 24;
    }

    @Override
    protected boolean isCompactMode() {
        return false;
    }

    @Override
    protected int getButtonSize() {
        return 32;
    }

    @Override
    protected boolean isIconOnly() {
        return false;
    }

    @Override
    protected boolean isFlat() {
        return false;
    }

    // ----- ErrorReporter

    @Override
    public void showWarning(String title, String message) {
        showError(title, message);
    }

    @Override
    public void showInfo(String title, String message) {
        showInfoMessage(title, message);
    }

    @Override
    public Answer askQuestion(String title, String message) {
        return askYesNo(title, message);
    }

    /** Paragon, na który okno kuriera sprzedaje przesyłkę. */
    public InvoiceTarget getInvoiceTarget(globkurier dialog) {
        return new CourierReceipt(this, dialog);
    }

    /** Sprzedaje przesyłkę okna kuriera na paragonie i zapisuje zamówienie z tym paragonem; null, gdy się nie udało. */
    public Receipt2 openDialog(globkurier dialog) {
        CourierReceipt target = new CourierReceipt(this, dialog);
        try {
            target.begin();
            target.commit();
        } catch (LoyaltyPositionException e) {
            showExceptionError("Globkurier", e.getMessage(), e);
            return null;
        }
        if (target.getReceipt() == null) {
            return null;
        }
        dialog.setDocumentId(target.getReceipt().getDocumentId());
        if (!dialog.saveShipment(null)) {
            return null;
        }
        dialog.printLabel();
        return target.getReceipt();
    }

    /** Okno modalne w osobnym oknie dialogowym, niemodalne w nowej zakładce. */
    @Override
    public void showWindow(DialogWindow window, boolean modal) {
        if (modal) {
            FrameDialog dialog = FrameDialog.forWindow(this, this, window);
            dialog.setModal(true);
            dialog.setVisible(true);
            dialog.dispose();
            return;
        }
        try {
            tabs.addWindow(window).setVisible(true);
        } catch (TabCreationException e) {
            showExceptionError("Okno", e.getMessage(), e);
        }
    }

    @Override
    public LabelPanel createLabelPanel(String title, Component content, boolean border, boolean closeButton, boolean compact) {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel header = new JPanel(new BorderLayout());
        JLabel label = new JLabel(title);
        label.setFont(buttonFont.deriveFont(compact ? 12f : 14f));
        header.add(label, BorderLayout.CENTER);
        if (closeButton) {
            JButton close = new JButton("X");
            close.setFocusable(false);
            close.addActionListener(e -> {
                panel.setVisible(false);
                if (panel.getParent() != null) {
                    panel.getParent().revalidate();
                }
            });
            header.add(close, BorderLayout.EAST);
        }
        panel.add(header, BorderLayout.NORTH);
        if (content != null) {
            panel.add(content, BorderLayout.CENTER);
        }
        if (border) {
            panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        }
        return () -> panel;
    }

    @Override
    public ToolbarButton createButton(String caption, ScalableIcon icon, boolean constIcon, int iconSize, ButtonStyle style) {
        ToolbarButton button = new ToolbarButton(caption, icon == null ? null : icon.getImage(constIcon ? iconSize : getButtonSize(), false), style);
        button.setFont(buttonFont);
        return button;
    }

    /** Panel startowy z panelem stanu u dołu (panel stanu wraca tu, gdy znikają zakładki). */
    private static final class StartPanel extends JPanel {
        private static final long serialVersionUID = 1L;
        private final StatusPanel status;

        StartPanel(IdlePanel idle, StatusPanel status) {
            super(new BorderLayout());
            this.status = status;
            setBackground(BACKGROUND);
            add(idle, BorderLayout.CENTER);
            add(status, BorderLayout.NORTH);
        }

        @Override
        public void addNotify() {
            if (status.getParent() != this) {
                add(status, BorderLayout.NORTH);
            }
            super.addNotify();
        }
    }

    /** Panel stanu: nazwa programu i ostatni stan stanowiska (błąd na czerwono) z godziną. */
    static final class StatusPanel extends JPanel implements StateListener {
        private static final long serialVersionUID = 1L;
        private final JLabel state = new JLabel("Gotowy");

        StatusPanel(String title) {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
            JLabel name = new JLabel(title);
            name.setFont(name.getFont().deriveFont(Font.BOLD));
            state.setName("state");
            add(name, BorderLayout.WEST);
            add(state, BorderLayout.EAST);
        }

        @Override
        public void onStateChange(PetrolState newState) {
            String text;
            switch (newState) {
                case st_Error:
                    text = "Błąd";
                    break;
                case st_PetrolTankStart:
                    text = "Tankowanie";
                    break;
                case st_PetrolTankEnd:
                    text = "Koniec tankowania";
                    break;
                case st_PetrolUpdatePrices:
                    text = "Zmiana cen";
                    break;
                default:
                    text = "Wezwanie z dystrybutora";
                    break;
            }
            state.setForeground(newState == PetrolState.st_Error ? Color.RED : Color.BLACK);
            state.setText(text + " " + new SimpleDateFormat("HH:mm:ss").format(new Date()));
        }
    }
}
