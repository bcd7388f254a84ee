/*
 * Runs a two-step repair from a Swing window over two databases: the constructor reads the
 * configuration, creates the logger, opens the exchange database and the local POS database, and
 * only then builds the window. In step 1, collectDocuments finds active documents of type 1 that
 * contain products whose Stawka is 0, pairs each with its linked invoice and type-5 WZ document,
 * and lists them for display. repairDocuments then, in one transaction on the exchange connection,
 * copies the qualifying items of each source document onto its invoice and WZ, deletes them from
 * the source, renumbers what is left and adjusts the totals of all three documents. In step 2,
 * loadReceiptsForReview lists local type-31 receipts without an external id whose line sum does
 * not match the paid amount. The step1Done flag, set by enableNextStep, decides whether the shared
 * documents panel shows step 1 or step 2 content.
 */
package pl.com.galnolix.pcpos7.application.dbcontrollers.pcm72;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lombok.SneakyThrows;

import pl.com.galnolix.pos72db.PosDocument;
import pl.com.galnolix.pos72db.ReceiptDocumentLink;
import pl.com.galnolix.pos72db.ReceiptLine;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.AppLogger;
import unnamed.ConfigOption;
import unnamed.ConfigParameter;
import unnamed.Clock;
import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.DataException2;
import unnamed.DataRecord;
import unnamed.DocumentException3;
import unnamed.DocumentExtra;
import unnamed.DocumentItem3;
import unnamed.DocumentRecord;
import unnamed.DocumentReference;
import unnamed.FuelProduct;
import unnamed.LineAdjustment;
import unnamed.LocalDate;
import unnamed.MissingParameterException;
import unnamed.ParamRowMapper;
import unnamed.ReceiptResult2;
import unnamed.StockMovement;

/**
 * The frame is both the window and the controller: the listener objects receive this instance, and
 * the step flag, document lists and database handles all live in its fields.
 */
public class NaprawaObrotowOpakowan1 extends JFrame {

    /**
     * Sets the initial frame size and drives centering; pack() in buildLayout later resizes the
     * frame to its content, but centerWindow still positions it from these numbers.
     */
    private final static Dimension WINDOW_SIZE = new Dimension(800, 550);

    /**
     * Filled by loadConfig and read by both database init methods, so loadConfig has to run before
     * them.
     */
    ConfigReader config = null;
    /**
     * Created before either database is opened because the missing-parameter handlers in both init
     * methods log through it.
     */
    AppLogger logger = null;
    /**
     * Set by filterByClosedPeriod; documents dated on or before it are moved into
     * outOfPeriodDocuments.
     */
    private LocalDate closedPeriodDate = null;
    /**
     * Exchange database handle; all step 1 reads and writes go through its connection, inside one
     * transaction during repairDocuments.
     */
    private ExchangeDatabase exchangeDb = null;
    JButton startButton = null;
    /**
     * False until enableNextStep runs; refreshDocumentList and showStepHelp pick between step 1
     * and step 2 content by this flag.
     */
    boolean step1Done = false;
    /**
     * Vertical BoxLayout panel inside the scroll pane, created in buildLayout; every display
     * method clears it and refills it with labels.
     */
    private JPanel documentsPanel = null;
    JLabel statusLabel = null;
    JButton exitButton = null;
    JButton skipStep1Button = null;

    private final String WZ_DOC_TYPE = "WZ";
    private final String INVOICE_DOC_TYPE = "Faktura";
    private final String PACKAGING_TURNOVER_NAME = "Obrot opakowaniami";
    private final String VERIFY_LIST_TITLE = "Lista dokumentów do weryfikacji w programie PC-Market";

    /**
     * Assigned by collectDocuments. repairDocuments iterates it without a null check, so
     * collectDocuments has to run first.
     */
    List invalidDocuments;

    // Lista dokumentów (faktur, WZ i dokumentów obrotu opakowaniami) podlegających naprawie
    List documentList = new ArrayList<DocumentRecord>();
    // Lista dokumentów z okresu zamkniętego
    List outOfPeriodDocuments = new ArrayList<DocumentRecord>();

    /**
     * Step 2 results. loadReceiptsForReview appends to it with addAll and nothing in this class
     * clears it, so each load adds to whatever earlier loads found.
     */
    private List pendingReceipts = new ArrayList();
    /**
     * Local POS database handle, used only by findUnexportedReceipts, which releases its
     * connection in a finally block.
     */
    private PcPosDatabase pcPosDb = null;
    
    private HashSet processedIds = new HashSet<String>();

    public static void main(final String[] args) {
        try {

            // Only a single argument, the configuration file name, is accepted; any other count
            // just prints the hint and exits main.
            if (args.length == 1) {
                // The constructor opens both databases and shows the window; the visible Swing
                // frame keeps the process running after main returns.
                new NaprawaObrotowOpakowan1(args[0]);
            } else {
                System.out.println("Oczekiwany parametr z nazwą pliku konfiguracyjnego");
            }

        } catch (Throwable th) {
            // Any startup failure, including the missing-parameter exceptions rethrown by the init
            // methods, ends here as a printed stack trace.
            th.printStackTrace();
        }
    }

    /**
     * Reads five keys from the LocalDatabase section and opens the local POS database. Only
     * MissingParameterException is handled here: it is logged and rethrown wrapped. Any other
     * exception passes through unchanged.
     */
    @SneakyThrows
    private void initPcPosDatabase() {
        try {
            String drivers = config.getSettings().getString("LocalDatabase", "Drivers");
            String connectString = config.getSettings().getString("LocalDatabase", "ConnectString");
            String serialNo = config.getSettings().getString("LocalDatabase", "SerialNo");
            String userName = config.getSettings().getString("LocalDatabase", "UserName");
            int maxCursors = config.getSettings().getInt("LocalDatabase", "MaxCursors");

            // inicjalizuj obsluge lokalnej Bazy Danych
            pcPosDb = new PcPosDatabase(this, drivers, connectString, serialNo, userName, maxCursors);
            pcPosDb.open();

        } catch (MissingParameterException e) {
            final String errorMsg = "[PcPosDb] Brak parametru w pliku konfiguracyjnym";
            logger.getLogger().log(Level.SEVERE, errorMsg, e);
            // SneakyThrows lets this checked exception leave a method that declares none, so it
            // propagates out of the constructor to main and no window is built.
            throw new Exception(errorMsg, e);
        }
    }

    /**
     * The order matters: both init methods read config and log through logger on failure, and the
     * window is built last, so it appears only once both databases have opened.
     */
    private NaprawaObrotowOpakowan1(final String configFileName) {
        loadConfig(configFileName);
        createLogger();
        initExchangeDatabase();
        initPcPosDatabase();
        initWindow();
    }

    private void loadConfig(final String configFileName) {
        config = new ConfigReader(this, configFileName);
    }

    private void createLogger() {
        logger = new AppLogger(this);
    }

    /**
     * Same pattern as initPcPosDatabase but for the ExchangeEngine section: five keys are read,
     * the exchange database is opened, and a missing key is logged and rethrown wrapped.
     */
    @SneakyThrows
    private void initExchangeDatabase() {
        try {

            String section = "ExchangeEngine";

            String drivers = config.getSettings().getString(section, "Drivers");
            String connectString = config.getSettings().getString(section, "ConnectString");
            String serialNo = config.getSettings().getString(section, "SerialNo");
            String userName = config.getSettings().getString(section, "UserName");
            int maxCursors = config.getSettings().getInt(section, "MaxCursors");

            // inicjalizuj obsluge Bazy Danych
            exchangeDb = new ExchangeDatabase(this, drivers, connectString, serialNo, userName, maxCursors);
            exchangeDb.open();
        } catch (MissingParameterException e) {
            final String errorMsg = "[PcmDB] Brak parametru w pliku konfiguracyjnym";
            logger.getLogger().log(Level.SEVERE, errorMsg, e);
            throw new Exception(errorMsg, e);
        }
    }

    /**
     * Sets size, close behaviour and title, centers and shows the frame, then fills it through
     * buildLayout.
     */
    private void initWindow() {
        Dimension windowPreferredSize = new Dimension(WINDOW_SIZE.width, WINDOW_SIZE.height);
        setSize(windowPreferredSize);
        setPreferredSize(windowPreferredSize);

        // EXIT_ON_CLOSE ends the whole JVM when the window closes, with no explicit release of the
        // database connections here.
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        setTitle("NORTHWIND - Program Naprawczy POS - VAT 0%");
        setResizable(true);

        // wyśrodkuj okienko na ekranie
        centerWindow();

        setEnabled(true);
        setVisible(true);

        // The frame is already visible before its content exists; buildLayout adds the panels and
        // calls pack, which resizes the shown frame to the preferred sizes of its components.
        buildLayout();

        logger.getLogger().log(Level.INFO, "[Gui] Start gui");
    }

    /**
     * Centers using the fixed WINDOW_SIZE rather than the packed size; on a 1920x1080 screen, x =
     * (1920 - 800) / 2 = 560 and y = (1080 - 550) / 2 = 265.
     */
    private void centerWindow() {
        Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
        int scrWidth = scrDim.width;
        int scrHeight = scrDim.height;

        int x = (scrWidth - WINDOW_SIZE.width) / 2;
        int y = (scrHeight - WINDOW_SIZE.height) / 2;
        setLocation(x, y);
    }

    /**
     * Rebuilds the documents panel from the current state. Before step 1 is done it shows each
     * entry of documentList by id and number; afterwards it shows the step 2 header and one label
     * per pending receipt.
     */
    final void refreshDocumentList() {
        documentsPanel.removeAll();

        if (!step1Done) {

            // documentsPanel was already dereferenced by removeAll above, so only the documentList
            // part of this check can change the outcome.
            if (documentList != null && documentsPanel != null) {
                for (Object o : documentList) {
                    DocumentRecord docRec = (DocumentRecord) o;

                    JLabel label1 = new JLabel("DokId: " + docRec.getDocId() + ", Nr dokumentu: " + docRec.getDocNumber());
                    documentsPanel.add(label1);
                    documentsPanel.add(new JLabel(" "));
                }
            }
        } else {
            statusLabel.setText(VERIFY_LIST_TITLE);

            // The explanatory header is added only when there are receipts; with none, a single
            // "no documents" label is shown and the loop below adds nothing.
            if (pendingReceipts.size() == 0) {
                documentsPanel.add(new JLabel("Brak dokumentów do weryfikacji"));
            } else {
                documentsPanel.add(new JLabel(" "));
                documentsPanel.add(new JLabel("   Lista zawiera faktury, które nie zostały wyeksportowane do PC-Market. "));
                documentsPanel.add(new JLabel("   Zgodnie z poniższą listą należy edytować w programie PC-Market dokumenty WZ "));
                documentsPanel.add(new JLabel("   i na ich podstawie wystawić faktury z odpowiednim numerem dokumentu odczytanym z poniższej listy. "));
                documentsPanel.add(new JLabel(" "));
                documentsPanel.add(new JLabel("   UWAGA: Poniższa list zawiera jedynie dokumenty z bazy lokalnej, "));
                documentsPanel.add(new JLabel("   dlatego ten etap należy powtórzyć oddzielnie na każdym stanowisku PC-POS."));
                documentsPanel.add(new JLabel(" "));
                documentsPanel.add(new JLabel("======================================================================================================"));
                documentsPanel.add(new JLabel(" "));
            }

            for (Object o : pendingReceipts) {
                PendingReceipt receipt = (PendingReceipt) o;

                JLabel label1 = new JLabel(receipt.toString());
                documentsPanel.add(label1);
                documentsPanel.add(new JLabel(" "));
            }
        }

        // Children were removed and added after layout, so revalidate is needed for the BoxLayout
        // to lay out the new labels and repaint to clear the old ones.
        documentsPanel.repaint();
        documentsPanel.revalidate();
        documentsPanel.repaint();
        documentsPanel.revalidate();
    }

    /**
     * Builds the window content. topPanel uses BorderLayout with the status line at the top, the
     * buttons at the bottom and the scrolling documents panel in the center, all placed in a
     * FlowLayout content pane.
     */
    private void buildLayout() {

        // Utwórz panele
        Container c = getContentPane();
        c.setLayout(new FlowLayout());

        JPanel topPanel = new JPanel(new BorderLayout());

        JPanel statusPanel = new JPanel();
        statusLabel = new JLabel("W celu rozpoczęcia kliknij przycisk Rozpocznij krok 1");
        statusPanel.add(statusLabel);

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 15));

        documentsPanel = new JPanel();
        documentsPanel.setLayout(new BoxLayout(documentsPanel, BoxLayout.Y_AXIS));

        // Utwórz przycisk "Rozpocznij krok 1"
        startButton = new JButton("Rozpocznij krok 1");
        // Each listener gets this frame, so the button handlers can call the step methods and read
        // the frame's fields.
        startButton.addActionListener(new Step1Listener(this));

        skipStep1Button = new JButton("Pomiń krok 1");
        skipStep1Button.addActionListener(new SkipStep1Listener(this));

        // Utwórz przycisk "Wyjście"
        exitButton = new JButton("Wyjście");
        exitButton.addActionListener(new ExitListener(this));

        // Umieśc przyciski na panelu
        buttonsPanel.add(startButton);
        buttonsPanel.add(exitButton);
        buttonsPanel.add(skipStep1Button);

        // Umieść panele w oknie aplikacji
        topPanel.add(statusPanel, BorderLayout.NORTH);
        topPanel.add(buttonsPanel, BorderLayout.SOUTH);

        JScrollPane scrollPane = new JScrollPane(documentsPanel);
        // Fixed preferred size, so the list scrolls inside the 800x550 window instead of enlarging
        // it; the vertical scroll bar is widened to 40 pixels.
        scrollPane.setPreferredSize(new Dimension(770, 420));
        scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(40, 0));
        topPanel.add(scrollPane, BorderLayout.CENTER);

        c.add(topPanel);
        // pack sizes the frame from these preferred sizes, replacing the size set in initWindow.
        pack();

        // Fills the panel with step 1 help text, since step1Done is still false at this point.
        showStepHelp();
    }

    /**
     * Repairs every document in invalidDocuments within one exchange database transaction: any
     * exception undoes all of them, not just the current one. Per document: find the invoice, load
     * it and its WZ, pick qualifying items, copy them to the invoice and WZ, delete them from the
     * source with renumbering, and correct the source totals. The step advances only after a
     * successful commit.
     */
    final void repairDocuments() {

        try {
            exchangeDb.beginTransaction();

            for (int i = 0; i < invalidDocuments.size(); i++) {

                // wartości, o które należy zwiększyć sumy na fakturach oraz WZ
                INumber goodsQuantity = TNumbersFactory.createNumber(0);
                // goodsQuantity collects the sum of negated item net values and value the sum of
                // purchase price times quantity; the first adjusts the net, retail and total
                // fields of all three documents, the second only the stock value of invoice and
                // WZ.
                INumber value = TNumbersFactory.createNumber(0);

                DocumentRecord doc = (DocumentRecord) invalidDocuments.get(i);
                DocumentRecord invoice = null;
                DocumentRecord wz = null;
                Integer invoiceId = null;

                // A lookup failure and a null result both lead to the same log message and skip
                // the document without touching the transaction.
                try {

                    // try .. catch niezbędny w przypadku nieistniejącej relacji między dokumentem obrotu opakowań, a fakturą
                    invoiceId = DocumentExtra.findInvoiceId(doc.getDocId(), exchangeDb.getConnection(), false);

                } catch (Exception ex) {
                    logger.getLogger().log(Level.INFO,
                            "Nie znaleziono powiązanej faktury do dokumentu obrotu opakowań z ID: "
                            + doc.getDocId() + ". Operacje naprawy na tym dokumencie nie będą wykonane.");
                    continue;
                }

                // nie znaleziono powiązanej faktury do dokumentu obrotu opakowaniami
                if (invoiceId == null) {
                    logger.getLogger().log(Level.INFO,
                            "Nie znaleziono powiązanej faktury do dokumentu obrotu opakowań z ID: "
                            + doc.getDocId() + ". Operacje naprawy na tym dokumencie nie będą wykonane.");
                    continue;
                }

                logger.getLogger().log(Level.INFO,
                        "Znaleziono powiazana fakture do dokumentu obrotu opakowań z ID: " + doc.getDocId() + ". DokId faktury: " + invoiceId);

                // invoice is loaded here mainly for its totals; moveItemsToInvoice reloads the
                // invoice's items itself by invoiceId.
                invoice = DocumentRecord.load(invoiceId, exchangeDb.getConnection(), false);
                // wz can be null; moveItemsToWz then does nothing and the document is repaired on
                // the invoice side only.
                wz = findWzForInvoice(exchangeDb.getConnection(), invoiceId);

                // Pobierz wszystkie pozycje z zepsutego dokumentu. Aktualnie są to pozycje z obrotu opakowaniami
                ArrayList items = DocumentItem3.loadForDocument(doc.getDocId(), exchangeDb.getConnection(), false);
                ArrayList itemsToInsert = new ArrayList();

                // Each item needs its own product lookup; only items whose product typeCode is 0
                // are moved and counted. For example, items with net values -10.00 and -5.50 give
                // goodsQuantity 15.50, and a purchase price of 2.00 at quantity 3 adds 6.00 to
                // value.
                for (Object o2 : items) {
                    DocumentItem3 item = (DocumentItem3) o2;

                    FuelProduct fuelRecord = FuelProduct.load(exchangeDb.getConnection(), item.getProductId(), false, false);
                    if (fuelRecord.getTypeCode() == 0) {
                        itemsToInsert.add(item);
                        goodsQuantity = goodsQuantity.add(item.getNetValue().negate());
                        value = value.add(item.getPurchasePrice().multiply(item.getQuantity()));
                    }
                }

                // wstaw pozycje na fakturę
                moveItemsToInvoice(exchangeDb.getConnection(), goodsQuantity, value, doc, invoiceId, invoice, itemsToInsert);
                // Wstaw pozycje na WZ
                moveItemsToWz(exchangeDb.getConnection(), goodsQuantity, value, wz, itemsToInsert, doc.getDocId());

                // Usuń pozycję wraz z rekordami powiązanymi z tej pozycji
                deleteAndRenumberItems(exchangeDb.getConnection(), itemsToInsert, doc.getDocId());

                // Zaktualizuj wartości dokumentu obrotu opakowaniami
                updateReturnDocument(exchangeDb.getConnection(), goodsQuantity, doc);
                
                // Records the invoice and WZ ids, and the source document's toString, after each
                // completed document; these entries are not read anywhere in this class.
                processedIds.add(invoice.getDocId().toString());
                if (wz != null) {
                    processedIds.add(wz.getDocId().toString());
                }
                processedIds.add(doc.toString());
            }

            // Reached only if every document was either skipped or fully processed; commit makes
            // all of their changes permanent together.
            exchangeDb.commit();

            // The message depends on the size of the whole list, so documents skipped for lack of
            // an invoice still count toward "all corrected".
            if (invalidDocuments.size() > 0) {
                statusLabel.setText("Lista poprawionych dokumentów:");
                JOptionPane.showMessageDialog(null, "Wszystkie dokumenty zamieszczone na liście zostały poprawione.");
            } else {
                JOptionPane.showMessageDialog(null, "Nie znaleziono niepoprawnych dokumentów kwalifikujących się do automatycznej naprawy.");
            }

            // Not reached on failure, so after a rollback step 1 stays current and can be run
            // again.
            enableNextStep();

        } catch (Exception e) {
            // w przypadku wyjątku wycofaj wszystkie zmiany w dokumentach
            try {
                // If the rollback itself throws, the inner finally still logs and shows the error;
                // the return then skips nothing but the outer finally, which still releases the
                // connection.
                exchangeDb.rollback();
            } catch (Exception ex) {
                return;
            } finally {
                final String errorMsg = "Błąd!! Zajrzyj do logu ([folder instalacyjny PC-POS]/log/NORTHWIND - Program Naprawczy POS - VAT 0%)";
                logger.getLogger().log(Level.WARNING, errorMsg);
                logger.getLogger().log(Level.WARNING, e.getMessage(), e);
                JOptionPane.showMessageDialog(null, errorMsg);
            }
        } finally {
            // Runs on success and failure alike, so the exchange connection is always handed back
            // after the transaction ends.
            exchangeDb.releaseConnection();
        }
    }

    /**
     * Closes step 1: the start button is relabelled and reused for the next step, the skip button
     * is hidden, and step1Done switches what the display methods show.
     */
    final void enableNextStep() {

        // Zmień tekst na przycisku "Rozpocznij".
        // Przycisk zostanie ponownie wykorzystany, by przejść do następnego kroku
        startButton.setText("Przejdź do następnego kroku");
        startButton.repaint();
        startButton.revalidate();

        skipStep1Button.setVisible(false);

        step1Done = true;
    }

    /**
     * Runs step 2: gathers unexported receipts from the local database, logs each one, and redraws
     * the panel. Errors are logged and shown in a dialog rather than propagated.
     */
    final void loadReceiptsForReview() {
        try {

            this.documentsPanel.removeAll();

            // Wyszukaj dokumenty do weryfikacji
            this.pendingReceipts.addAll(findUnexportedReceipts());

            logger.getLogger().log(Level.INFO, "==================================================================");
            logger.getLogger().log(Level.INFO, "==================================================================");
            logger.getLogger().log(Level.INFO, VERIFY_LIST_TITLE);

            if (this.pendingReceipts.size() == 0) {
                // refreshDocumentList at the end clears the panel again and adds its own "no
                // documents" label for an empty list, so this label is replaced.
                this.documentsPanel.add(new JLabel("Brak dokumentów do weryfikacji"));
            }

            for (Object o : this.pendingReceipts) {
                PendingReceipt receipt = (PendingReceipt) o;
                logger.getLogger().log(Level.INFO, receipt.toString());
            }

        } catch (Exception e) {

            logger.getLogger().log(Level.WARNING, "Krok 2 -> Błąd podczas odczytu dokumentów do ręcznej poprawy w PCM.");
            final String errorMsg = "Błąd!! Zajrzyj do logu ([folder instalacyjny PC-POS]/log/NORTHWIND - Program Naprawczy POS - VAT 0%)";
            logger.getLogger().log(Level.WARNING, errorMsg);
            logger.getLogger().log(Level.WARNING, e.getMessage(), e);
            JOptionPane.showMessageDialog(null, errorMsg);
        }

        // Called after a failure too, so the panel then shows whatever pendingReceipts already
        // held.
        refreshDocumentList();
    }

    /**
     * Fills the panel with help for the current step, chosen by step1Done; step 1 help also
     * explains when the skip button may be used.
     */
    final void showStepHelp() {

        this.documentsPanel.removeAll();

        if (!step1Done) {

            this.documentsPanel.add(new JLabel(" "));
            this.documentsPanel.add(new JLabel("   Narzędzie na podstawie faktur VAT zlokalizuje dokumenty obrotu opakowaniami"));
            this.documentsPanel.add(new JLabel("   i na ich bazie skoryguje dokumenty faktur VAT oraz WZ."));

            this.documentsPanel.add(new JLabel(" "));
            this.documentsPanel.add(new JLabel(" "));
            this.documentsPanel.add(new JLabel(" "));

            this.documentsPanel.add(new JLabel("   UWAGA: Jeżeli krok 1 był już wykonany na dowolnym stanowisku PC-POS,"));
            this.documentsPanel.add(new JLabel("   można go pominąć przy pomocy przycisku POMIŃ KROK 1."));

        } else {

            this.documentsPanel.add(new JLabel(" "));
            this.documentsPanel.add(new JLabel("   W kolejnym kroku narzędzie zlokalizuje dokumenty Faktur VAT, które nie zostały wyeksportowane do PC-Market."));
            this.documentsPanel.add(new JLabel(" "));
            this.documentsPanel.add(new JLabel("   Zgodnie z wczytaną listą należy edytować w programie PC-Market dokumenty WZ  "));
            this.documentsPanel.add(new JLabel("   i na ich podstawie wystawić faktury z odpowiednim numerem dokumentu odczytanym z poniższej listy.  "));
            
            this.documentsPanel.add(new JLabel(" "));
            this.documentsPanel.add(new JLabel(" "));
            this.documentsPanel.add(new JLabel(" "));

            this.documentsPanel.add(new JLabel("   UWAGA: Poniższa list zawiera jedynie dokumenty z bazy lokalnej,"));
            this.documentsPanel.add(new JLabel("   dlatego ten etap należy powtórzyć oddzielnie na każdym stanowisku PC-POS."));
        }

        this.documentsPanel.repaint();
        this.documentsPanel.revalidate();
        this.documentsPanel.repaint();
        this.documentsPanel.revalidate();

    }

    /**
     * Returns the first document linked to the invoice whose type is 5, or null when there are no
     * references or none of them is of that type. Each reference costs one full document load; the
     * loop stops at the first match.
     */
    public DocumentRecord findWzForInvoice(DbConnection db, Integer invoiceDocId) throws DocumentException3 {
        DocumentRecord wz = null;

        // Pobierz powiązania WZ dla faktury
        final ArrayList references = DocumentReference.loadForDocument(invoiceDocId, db, false);

        if (references == null) {
            return wz;
        }

        for (Object aT : references) {
            final DocumentReference TAB_RecordReference = (DocumentReference) aT;
            DocumentRecord linkedDoc = DocumentRecord.load(TAB_RecordReference.getLinkedDocId(), db, false);

            // typ dokumentu 5 - WZ
            if (linkedDoc.getDocType() == 5) {
                wz = linkedDoc;

                logger.getLogger().log(Level.INFO,
                        "Znaleziono powiazany dokument WZ do dokumentu faktury: "
                        + invoiceDocId + ". DokId WZ: " + wz.getDocId());
                break;
            }
        }

        return wz;
    }

    /**
     * Deletes each given item together with its line adjustments and stock movement rows, keyed by
     * document id and order, then renumbers the remaining items of documentId. repairDocuments
     * passes the source items, and it calls this only after both moves, because copyItemTexts
     * reads the source adjustments these deletes remove.
     */
    public void deleteAndRenumberItems(DbConnection db, ArrayList justInsertedItems, int documentId)
            throws DocumentException3 {

        for (Object item1 : justInsertedItems) {
            DocumentItem3 item = (DocumentItem3) item1;

            // Usuń dodatkowe teksty przypisane do pozycji
            LineAdjustment.deleteForItem(db, item.getDocId(), item.getOrder(), false);
            logger.getLogger().log(Level.INFO,
                    "Usunięto dodatkowe teksty do pozycji, kolejnosc: " + item.getOrder() + ", dot. dokumentu o DokId=" + item.getDocId());

            // Usuń rekordy z tabeli RozPrtMag, dla pozycji
            StockMovement.deleteForItem(db, item.getDocId(), item.getOrder(), false);
            logger.getLogger().log(Level.INFO,
                    "Usunięto wpisy z tabeli RozPrtMag do pozycji, kolejnosc: " + item.getOrder() + ", dot. dokumentu o DokId=" + item.getDocId());

            DocumentItem3.delete(db, item.getDocId(), item.getOrder(), false);
            logger.getLogger().log(Level.INFO,
                    "Usunięto pozycję, kolejnosc: " + item.getOrder() + ", dot. dokumentu o DokId=" + item.getDocId());
        }

        // Zrenumeruj pozycje
        ArrayList remainingItems = DocumentItem3.loadForDocument(documentId, exchangeDb.getConnection(), false);

        // Renumbers remaining items 1..n in load order and saves only those whose number changes;
        // for example, items numbered 1, 2, 4, 5 after removing 3 become 1, 2, 3, 4, with two
        // saves.
        int newNumber = 1;

        for (Object aT : remainingItems) {

            DocumentItem3 item = (DocumentItem3) aT;

            int oldNumber = item.getItemNumber();

            if (oldNumber != newNumber) {
                // Pozycja ma nieprawidłowy numer. Należy go zmienić
                item.setItemNumber(newNumber);
                item.save(true, db, false);

                logger.getLogger().log(Level.INFO,
                        "DokId= " + item.getDocId() + "Zaktualizowano pozycję, kolejnosc: " + item.getOrder() + ", zmiana numeru pozycji z: " + oldNumber + " na: " + newNumber + ".");
            }

            newNumber++;
        }
    }

    /**
     * Adds quantity, the negated net sum of the removed items, to the Netto, NettoDet and Razem
     * fields of the source document, then saves it. For example, Netto -100.00 with removed items
     * worth -15.50 gives quantity 15.50 and a new Netto of -84.50.
     */
    public void updateReturnDocument(DbConnection db, INumber quantity, DocumentRecord doc) throws DocumentException3 {

        INumber valueBefore;

        valueBefore = doc.getNetValue();
        doc.setNetValue(valueBefore.add(quantity));
        logValueChange(doc.getDocId(), PACKAGING_TURNOVER_NAME, "Netto", valueBefore, doc.getNetValue());

        valueBefore = doc.getNetRetailValue();
        doc.setNetRetailValue(valueBefore.add(quantity));
        logValueChange(doc.getDocId(), PACKAGING_TURNOVER_NAME, "NettoDet", valueBefore, doc.getNetRetailValue());

        valueBefore = doc.getTotal();
        doc.setTotal(valueBefore.add(quantity));
        logValueChange(doc.getDocId(), PACKAGING_TURNOVER_NAME, "Razem", valueBefore, doc.getTotal());

        doc.save(true, db, false);
        logger.getLogger().log(Level.INFO,
                "Zapis zaktualizowanego dokumentu obrotu opakowań w bazie danych. DokId: " + doc.getDocId());
    }

    /**
     * Appends copies of itemsToInsert to the invoice whose id is docId (doc is the source
     * document), then adds goodsQuantity to Netto, NettoDet, Razem and DoZaplaty, adds value to
     * NettoMag, and sets Zaplacono equal to the new DoZaplaty before saving.
     */
    public void moveItemsToInvoice(DbConnection db, INumber goodsQuantity,
            INumber value, DocumentRecord doc, Integer docId, DocumentRecord invoice, ArrayList itemsToInsert)
            throws DocumentException3 {

        INumber valueBefore;

        // pobierz wszystkie pozycje dla faktury
        ArrayList invoiceItems = DocumentItem3.loadForDocument(docId, db, false);

        // Pobierz ostatnia pozycje dokumentu
        DocumentItem3 lastItem = (DocumentItem3) invoiceItems.get(invoiceItems.size() - 1);

        for (int i = 0; i < itemsToInsert.size(); i++) {
            // Each copy takes the source item's values, then gets the invoice's warehouse and VAT
            // rate, an initial quantity equal to its quantity, zero discount and a negated net
            // value, matching the negation used when goodsQuantity was summed.
            DocumentItem3 newItem = new DocumentItem3(((DocumentItem3) itemsToInsert.get(i)).getValues(false));
            newItem.setWarehouseId(lastItem.getWarehouseId());
            newItem.setVatRate(lastItem.getVatRate());
            newItem.setInitialQuantity(newItem.getQuantity());
            newItem.setDiscountValue(TNumbersFactory.createNumber(0));
            newItem.setNetValue(newItem.getNetValue().negate());

            //Ustaw ID dokumentu do którego należy rekord
            newItem.setDocId(docId);

            // Zaktualizuj numer pozycji na liście po ostatniej pozycji dokumetu docelowego
            newItem.setItemNumber(lastItem.getItemNumber() + i + 1);

            newItem.insert(db, logger.getLogger());

            logger.getLogger().log(Level.INFO,
                    "Przeniesiono pozycję(Kolejnosc oryginalna: " + ((DocumentItem3) itemsToInsert.get(i)).getOrder()
                    + ", Kolejnosc po zmianach: " + newItem.getOrder() + ") z dokumentu obrotu opakowań do faktury(ID: " + docId + ")");

            // Texts are looked up in the source document by the original item's order and re-keyed
            // to the new item's order, which is only known once insert has run.
            copyItemTexts(db, doc, docId, ((DocumentItem3) itemsToInsert.get(i)), newItem);
        }

        // Aktualizuj wartości sumarczyczne faktury

        valueBefore = invoice.getNetValue();
        invoice.setNetValue(valueBefore.add(goodsQuantity));
        logValueChange(docId, INVOICE_DOC_TYPE, "Netto", valueBefore, invoice.getNetValue());

        valueBefore = invoice.getNetRetailValue();
        invoice.setNetRetailValue(valueBefore.add(goodsQuantity));
        logValueChange(docId, INVOICE_DOC_TYPE, "NettoDet", valueBefore, invoice.getNetRetailValue());

        valueBefore = invoice.getNetStockValue();
        invoice.setNetStockValue(valueBefore.add(value));
        logValueChange(docId, INVOICE_DOC_TYPE, "NettoMag", valueBefore, invoice.getNetStockValue());

        valueBefore = invoice.getTotal();
        invoice.setTotal(valueBefore.add(goodsQuantity));
        logValueChange(docId, INVOICE_DOC_TYPE, "Razem", valueBefore, invoice.getTotal());

        valueBefore = invoice.getAmountDue();
        invoice.setAmountDue(valueBefore.add(goodsQuantity));
        logValueChange(docId, INVOICE_DOC_TYPE, "DoZaplaty", valueBefore, invoice.getAmountDue());
        INumber amountDueBefore = valueBefore;

        valueBefore = invoice.getAmountPaid();
        // Paid is forced to the new amount due; the change is logged only when DoZaplaty actually
        // moved, so with goodsQuantity 0 nothing is logged even if Zaplacono differed before.
        invoice.setAmountPaid(invoice.getAmountDue());
        if (amountDueBefore.compareTo(invoice.getAmountDue()) != 0) {
            logValueChange(docId, INVOICE_DOC_TYPE, "Zaplacono", valueBefore, invoice.getAmountPaid());
        }

        invoice.save(true, db, false);

        logger.getLogger().log(Level.INFO,
                "Zapis zaktualizowanego dokumentu faktury w bazie danych. DokId: " + invoice.getDocId());
    }

    /**
     * Copies every line adjustment of the source document whose order matches oldItem onto
     * newItem's document and order. All exceptions are caught and logged here, so a copy failure
     * does not reach repairDocuments' rollback, and the move continues without those texts.
     */
    private void copyItemTexts(DbConnection db, DocumentRecord doc, Integer docId,
            DocumentItem3 oldItem, DocumentItem3 newItem) {
        try {
            ArrayList lineAdjustments = LineAdjustment.loadForDocument(doc.getDocId(), db, false);

            for (Object attr1 : lineAdjustments) {
                LineAdjustment attr = (LineAdjustment) attr1;

                if (attr.getOrder() == oldItem.getOrder()) {
                    LineAdjustment newAttr = new LineAdjustment(attr.getValues(false));

                    newAttr.setDocId(docId);
                    newAttr.setOrder(newItem.getOrder());

                    newAttr.save(true, db, false);

                    logger.getLogger().log(Level.INFO,
                            "Skopiowano TekstPoz dla DokId: " + newAttr.getDocId() + ", Kolejnosc: "
                            + newAttr.getOrder() + ", Znaczenie: " + newAttr.getMeaning());
                }
            }
        } catch (Exception ex) {

            logger.getLogger().log(Level.INFO,
                    "Blad podczas kopiowania TekstPoz dla DokId: " + docId
                    + ", Kolejnosc: " + newItem.getOrder() + "\n"
                    + ex.getMessage(), ex);
        }
    }

    /**
     * Mirrors moveItemsToInvoice for the WZ, with no effect when wz is null. Only Netto, NettoDet,
     * Razem (by quantity) and NettoMag (by value) change, and there are no payment fields. The
     * source document is reloaded by id for every item to pass to copyItemTexts.
     */
    private void moveItemsToWz(DbConnection db, INumber quantity, INumber value,
            DocumentRecord wz, ArrayList itemsToInsert, int updatedDocID)
            throws DocumentException3 {

        if (wz == null) {
            return;
        }

        INumber valueBefore;

        Integer wzDocId = wz.getDocId();

        // pobierz wszystkie pozycje dla dokumentu WZ
        ArrayList wzItems = DocumentItem3.loadForDocument(wzDocId, db, false);

        // Pobierz ostatnia pozycje dokumentu WZ
        DocumentItem3 lastItem = (DocumentItem3) wzItems.get(wzItems.size() - 1);

        for (int i = 0; i < itemsToInsert.size(); i++) {
            DocumentItem3 newDocumentItem3 = new DocumentItem3(((DocumentItem3) itemsToInsert.get(i)).getValues(false));
            newDocumentItem3.setWarehouseId(lastItem.getWarehouseId());
            newDocumentItem3.setVatRate(lastItem.getVatRate());
            newDocumentItem3.setInitialQuantity(newDocumentItem3.getQuantity());
            newDocumentItem3.setDiscountValue(TNumbersFactory.createNumber(0));
            newDocumentItem3.setNetValue(newDocumentItem3.getNetValue().negate());

            //Ustaw ID dokumentu do którego należy rekord
            newDocumentItem3.setDocId(wzDocId);
            // Zaktualizuj numer pozycji na liście po ostatniej pozycji dokumetu docelowego
            newDocumentItem3.setItemNumber(lastItem.getItemNumber() + i + 1);

            newDocumentItem3.insert(db, logger.getLogger());

            logger.getLogger().log(Level.INFO,
                    "Przeniesiono pozycję(Kolejnosc oryginalna: " + ((DocumentItem3) itemsToInsert.get(i)).getOrder()
                    + ", Kolejnosc po zmianach: " + newDocumentItem3.getOrder() + ") z dokumentu obrotu opakowań"
                    + " do dokumentu WZ(ID: " + wzDocId + ")");

            copyItemTexts(db, DocumentRecord.load(updatedDocID, db, false), wz.getDocId(), (DocumentItem3) itemsToInsert.get(i), newDocumentItem3);
        }

        // Aktualizuj wartości sumarczyczne dokumentu WZ

        valueBefore = wz.getNetValue();
        wz.setNetValue(valueBefore.add(quantity));
        logValueChange(wzDocId, "WZ", "Netto", valueBefore, wz.getNetValue());

        valueBefore = wz.getNetRetailValue();
        wz.setNetRetailValue(valueBefore.add(quantity));
        logValueChange(wzDocId, "WZ", "NettoDet", valueBefore, wz.getNetRetailValue());

        valueBefore = wz.getNetStockValue();
        wz.setNetStockValue(valueBefore.add(value));
        logValueChange(wzDocId, "WZ", "NettoMag", valueBefore, wz.getNetStockValue());

        valueBefore = wz.getTotal();
        wz.setTotal(valueBefore.add(quantity));
        logValueChange(wzDocId, "WZ", "Razem", valueBefore, wz.getTotal());

        wz.save(true, db, false);

        logger.getLogger().log(Level.INFO,
                "Zapis zaktualizowanego dokumentu WZ w bazie danych. DokId: " + wzDocId);
    }

    /**
     * Logs one field change with both values formatted to two decimals, using the "0.00" pattern.
     */
    private void logValueChange(int docId, String docType, String fieldName,
            INumber valueBefore, INumber valueAfter) {

        logger.getLogger().log(Level.INFO, "Dokument " + docType + " (ID: " + docId + "). Zmiana wartości pola "
                + "\"" + fieldName + "\"" + " -> Poprzednia wartosc: " + valueBefore.toStringFormatted("0.00")
                + ", nowa wartosc: " + valueAfter.toStringFormatted("0.00"));
    }

    /**
     * Builds the display list for step 1: for each invalid document, its invoice and WZ (found the
     * same way as in repairDocuments), then the invalid documents themselves, sorted by
     * DocumentDateComparator and split by the closed period. repairDocuments iterates
     * invalidDocuments instead, so this list and its filtering only shape what refreshDocumentList
     * shows.
     */
    final void collectDocuments() throws DocumentException3, DataException2 {

        // Pobierz listę niepoprawnych dokumentów
        invalidDocuments = this.findInvalidVatDocuments();

        // Pobierz listę powiązanych faktur i dokumentów WZ
        for (int i = 0; i < invalidDocuments.size(); i++) {

            DocumentRecord doc = (DocumentRecord) invalidDocuments.get(i);
            DocumentRecord invoice = null;
            DocumentRecord wz = null;
            Integer invoiceId = null;

            try {

                // try .. catch niezbędny w przypadku nieistniejącej relacji między dokumentem obrotu opakowań, a fakturą
                invoiceId = DocumentExtra.findInvoiceId(doc.getDocId(), exchangeDb.getConnection(), false);

            } catch (Exception ex) {
                logger.getLogger().log(Level.INFO,
                        "Nie znaleziono powiązanej faktury do dokumentu obrotu opakowań z ID: "
                        + doc.getDocId() + ". Operacje naprawy na tym dokumencie nie będą wykonane.");
                continue;
            }

            // nie znaleziono powiązanej faktury do dokumentu obrotu opakowaniami
            if (invoiceId == null) {
                logger.getLogger().log(Level.INFO,
                        "Nie znaleziono powiązanej faktury do dokumentu obrotu opakowań z ID: "
                        + doc.getDocId() + ". Operacje naprawy na tym dokumencie nie będą wykonane.");
                continue;
            }

            logger.getLogger().log(Level.INFO,
                    "Znaleziono powiazana fakture do dokumentu obrotu opakowań z ID: " + doc.getDocId() + ". DokId faktury: " + invoiceId);

            invoice = DocumentRecord.load(invoiceId, exchangeDb.getConnection(), false);
            wz = findWzForInvoice(exchangeDb.getConnection(), invoiceId);

            // Entries are not deduplicated, so an invoice or WZ reached from two source documents
            // appears twice in the list.
            if (invoice != null) {
                documentList.add(invoice);
            }

            if (wz != null) {
                documentList.add(wz);
            }
        }

        // do listy faktur i WZ dodaj także listę dokumentów obrotu opakowaniami
        documentList.addAll(invalidDocuments);
        // posortuj listę dokumentów
        Collections.sort(documentList, new DocumentDateComparator(this));
        // odfiltruj dokumenty z okresu zamkniętego
        filterByClosedPeriod();
    }

    /**
     * Reads the closed-period end from the exchange database and keeps only documents dated
     * strictly after it. On any exception it logs and returns before documentList is reassigned,
     * so the list stays unfiltered, though outOfPeriodDocuments may already hold some entries.
     */
    private void filterByClosedPeriod() {
        try {
            final String fow = ConfigParameter.readValue(exchangeDb.getConnection(), ConfigOption.pcmparKoniecOkresuZamknietego);
            final int yyyymmddLen = "yyyyMMdd".length();

            // "yyyyMMdd" is 8 characters, so only a 17-character value goes through the
            // one-argument parse, and every other length is parsed with the yyyyMMdd pattern.
            if (fow.length() == yyyymmddLen + 9) {
                closedPeriodDate = Clock.parse(fow);
            } else {
                closedPeriodDate = Clock.parse("yyyyMMdd", fow);
            }

            List docs = new ArrayList<DocumentRecord>();

            for (Object docObj : documentList) {

                DocumentRecord p = (DocumentRecord) docObj;

                // compareTo > 0 keeps documents dated after the closed date; a document dated
                // exactly on it counts as out of period.
                if (p.getDate().compareTo(closedPeriodDate) > 0) {
                    docs.add(p);
                } else {
                    outOfPeriodDocuments.add(p);
                }
            }

            documentList = docs;

        } catch (Exception e) {
            logger.getLogger().log(Level.WARNING, "Nie udało się odczytać parametru kontroli okresu zamkniętego!");
            logger.getLogger().log(Level.WARNING, e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Selects ids of active documents of type 1 dated from a fixed cutoff onward that have at
     * least one PozDok item whose product's Stawka is 0, then reads each into a DocumentRecord
     * with a separate query. A null result set yields an empty list; data and document errors are
     * logged and rethrown.
     */
    private List findInvalidVatDocuments() throws DocumentException3, DataException2 {

        final List docRecords = new ArrayList<DocumentRecord>();

        try {
            final StringBuilder sql = new StringBuilder("");
            sql.append("SELECT DokId FROM Dok ");
            sql.append("WHERE Data >= :dData AND TypDok = 1 AND Aktywny = 1 AND DokId IN ( ");
            sql.append("SELECT DokId FROM PozDok  ");
            sql.append("WHERE TowId IN ( ");
            sql.append("SELECT TowId FROM Towar WHERE Towar.Stawka = 0 ) )");

            final ArrayList sqlParams = new ArrayList();
            sqlParams.add(DbQuery.param("dData", Clock.date(2022, 2, 1)));

            ReceiptResult2 rr = DbQuery.execute(exchangeDb.getConnection(), sql.toString(), sqlParams, (ParamRowMapper) null, false);

            if (rr != null) {
                while (rr.next()) {

                    DataRecord dr = rr.getRow();

                    DocumentRecord dRecord = DocumentRecord.read(dr.getInteger("DokId"), exchangeDb.getConnection(), false);
                    docRecords.add(dRecord);
                }
            }

        } catch (DataException2 e) {
            logger.getLogger().log(Level.SEVERE, "[PcmDb] Błąd podczas odczytu niepoprawnych paragonów", e);
            throw e;
        } catch (DocumentException3 e) {
            logger.getLogger().log(Level.SEVERE, "[PcmDb] Błąd podczas odczytu niepoprawnych paragonów", e);
            throw e;
        }

        return docRecords;
    }

    /**
     * Returns a PendingReceipt for each result row of an active type-31 local receipt with no
     * ExternalId (NULL or '-1') whose line total does not match the paid amount, or whose line
     * total is zero. The connection is released in finally, even on failure.
     */
    private List findUnexportedReceipts() throws DocumentException3, DataException2 {

        final List receipts = new ArrayList();

        try {
            final StringBuilder sql = new StringBuilder("");
            sql.append("SELECT Receipt.PosId, Receipt.ReceiptId, Receipt.ExternalId, "
                    + "ReceiptPayment.Value as PaymentValue, ReceiptPayment.Change as PaymentChange, "
                    + "Receipt.Type, Receipt.DocNr, "
                    + "Receipt.OperationDate FROM Receipt ");
            // With the LEFT JOIN, a receipt with several payment rows produces several rows here,
            // and each row is checked against its own payment.
            sql.append("LEFT JOIN ReceiptPayment ON Receipt.ReceiptId = ReceiptPayment.ReceiptId ");
            sql.append("WHERE OperationDate >= :dOperationDate AND IsActive = 1 ");
            // tylko dokumenty typu 31 bez nadanego ExternalId
            sql.append("AND Type IN (31) AND (ExternalId IS NULL OR ExternalId = '-1') ");

            final ArrayList sqlParams = new ArrayList();

            sqlParams.add(DbQuery.param("dOperationDate", Clock.date(2022, 2, 1)));

            ReceiptResult2 rr = DbQuery.execute(pcPosDb.getConnection(), sql.toString(), sqlParams, (ParamRowMapper) null, false);

            if (rr != null) {
                while (rr.next()) {

                    DataRecord dr = rr.getRow();

                    String externalID = dr.getString("ExternalId");

                    final int posId = dr.getInteger("PosId");
                    final int receiptId = dr.getInteger("ReceiptId");
                    final int receiptType = dr.getInteger("Type");

                    // Line values are summed from a separate query per row.
                    List rs = ReceiptLine.loadForReceipt(pcPosDb.getConnection(), posId, receiptId, true, false);

                    // suma wartości pozycji paragonu
                    INumber difference = TNumbersFactory.createNumber(0);

                    for (Object rsRecord : rs) {
                        ReceiptLine r = (ReceiptLine) rsRecord;
                        difference = difference.add(r.getValue());
                    }

                    // Paid amount is payment minus change; for example, a payment of 50.00 with
                    // change 30.00 gives 20.00.
                    INumber paidValue = TNumbersFactory.createNumber(dr.getNumber("PaymentValue"))
                            .subtract(TNumbersFactory.createNumber(dr.getNumber("PaymentChange")));

                    // Jeżeli wartość brutto różni się od wpłaconej kwoty, lub jest równa 0(brak pozycji paragonu, a zarejestrowano wpłatę) -> sprawdź
                    if (difference.round(4).compareTo(paidValue.round(4)) != 0 || difference.isZero()) {
                        String docNr = "";

                        // A missing link only logs a warning; the receipt is still listed, with an
                        // empty linked document number.
                        try {

                            // Pobierz numer dokumentu powiązanego z paragonem
                            if (receiptType == 31) {
                                // The link is looked up by class 17 plus the receipt's POS and
                                // receipt ids, and the linked document's number is then read from
                                // its own class and id.
                                ReceiptDocumentLink document = new ReceiptDocumentLink();
                                document.setDocClass(17);
                                document.setReceiptId(receiptId);
                                document.setPosId(posId);

                                document.load(pcPosDb.getConnection(), false);

                                if (document != null) {
                                    docNr = PosDocument.load(pcPosDb.getConnection(), document.getLinkedDocClass(), document.getLinkedDocId(), false).getDocNumber();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            logger.getLogger().log(Level.WARNING, "Nie znaleziono powizanego dokumentu do PosId = " + posId + ", ReceiptId = " + receiptId);
                        }

                        // The operation date and the receipt's own DocNr are stored in the
                        // PendingReceipt next to the linked number, which refreshDocumentList
                        // displays through toString.
                        final LocalDate operationDate = Clock.of(dr.getDateValue("operationDate"));

                        receipts.add(new PendingReceipt(this, posId, receiptId, externalID, docNr,
                                paidValue, receiptType, dr.getString("DocNr"), operationDate));
                    }
                }
            }
        } catch (DataException2 e) {
            logger.getLogger().log(Level.SEVERE, "[PcmDb] Błąd podczas odczytu niepoprawnych paragonów", e);
            throw e;
        } catch (DocumentException3 e) {
            logger.getLogger().log(Level.SEVERE, "[PcmDb] Błąd podczas odczytu niepoprawnych paragonów", e);
            throw e;
        } finally {
            pcPosDb.releaseConnection();
        }

        return receipts;
    }    
    
}
