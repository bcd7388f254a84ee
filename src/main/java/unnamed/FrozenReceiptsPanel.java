/*
 * Keeps a list of receipt panels, one for each receipt that passes the delivery filter, keyed by
 * receipt id, and keeps it in step with a full receipt list as update, remove and refresh events
 * arrive. Both constructors copy the given receipts into allReceipts and build panels through
 * populatePanels, which also applies an extra status check in head or regional office mode.
 * Unfreezing branches on the host the panel was built with: a screen, a parent dialog, or neither.
 * With neither, an unfreeze toggles the panel's selection instead. Registered listeners hear about
 * unfreezes and selection changes, and a one-second Swing timer lays out and repaints the list
 * while it is displayable.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Timer;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.TaskModes;

public class FrozenReceiptsPanel implements FrozenReceiptsListener {

    private final Screen screen;
    /**
     * Maps receipt id to its ReceiptPanel and holds only receipts that passed the checks. Every
     * entry's component is also a child of listPanel, so each add or remove must touch both.
     */
    private final HashMap itemPanels = new HashMap();
    /**
     * Package-visible so RepaintTimerListener can revalidate and repaint it on each tick.
     */
    final JPanel listPanel;
    private final JPanel containerPanel;
    /**
     * Package-visible so the hierarchy listener can stop and restart it.
     */
    final Timer repaintTimer;
    /**
     * Okno nadrzedne panelu.
     */
    private final DialogWindow parentScreen;
    private final ErrorReporter errorReporter;
    /**
     * When non-null, it is refreshed at the end of unfreezeLocally and unfreezeAndOpen, and a
     * DialogException from that refresh is logged.
     */
    private DialogWindow frozenWindow;
    private DisplayOptions displayOptions;
    /**
     * Raw list of ReceiptListener objects, notified in the order they were added.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * When true, a local unfreeze clears all other selections before toggling, so at most one
     * unlocked panel stays selected.
     */
    private boolean singleSelection = false;
    /**
     * The full unfiltered set of receipts, which reload rebuilds from. It may hold receipts that
     * have no panel.
     */
    private List<Receipt> allReceipts;
    /**
     * Replacing the filter through setReceiptFilter changes nothing on screen until reload,
     * refreshReceipt or receiptUpdated runs.
     */
    private DeliveryFilter receiptFilter = new DeliveryFilter();

    /**
     * Used when the panel lives on a screen; the list gets a white background and no mouse
     * listener.
     */
    public FrozenReceiptsPanel(Receipt[] receipts, Screen screen, ErrorReporter aplication) {

        this.screen = screen;
        this.parentScreen = null;
        this.errorReporter = aplication;

        // Copied into an ArrayList because receiptUpdated and removeReceipt add, replace and
        // remove entries, and the fixed-size list from Arrays.asList would reject add and remove.
        this.allReceipts = new ArrayList<>(Arrays.asList(receipts));

        listPanel = new JPanel(new ReceiptLayout());
        listPanel.setBackground(Color.white);

        containerPanel = new JPanel(new BorderLayout(0, 0));
        containerPanel.setBackground(Color.white);

        containerPanel.add(listPanel, BorderLayout.CENTER);
        containerPanel.setBorder(BorderFactory.createTitledBorder(""));

        // Runs while displayOptions is still null, so these first panels get null options until
        // setDisplayOptions is called.
        populatePanels();

        // The Swing timer fires every 1000 ms on the event thread and relays out and repaints the
        // whole list, while the panel is displayable.
        RepaintTimerListener repainter = new RepaintTimerListener(this);
        repaintTimer = new Timer(1000, repainter);
        repaintTimer.start();
        // The listener stops the timer when the container stops being displayable and restarts it
        // when it becomes displayable again.
        containerPanel.addHierarchyListener(repainter);
    }

    /**
     * Used when the panel lives in a dialog; screen stays null, so later checks on screen == null
     * take their dialog or standalone branch.
     */
    public FrozenReceiptsPanel(Receipt[] receipts, DialogWindow parent, ErrorReporter aplication) {

        this.screen = null;
        this.parentScreen = parent;
        this.errorReporter = aplication;

        this.allReceipts = new ArrayList<>(Arrays.asList(receipts));

        listPanel = new JPanel(new ReceiptLayout());

        containerPanel = new JPanel(new BorderLayout(0, 0));
        containerPanel.add(listPanel, BorderLayout.CENTER);
        containerPanel.setBorder(BorderFactory.createTitledBorder(""));

        listPanel.addMouseListener(new PanelMouseAdapter(this));

        populatePanels();

        RepaintTimerListener repainter = new RepaintTimerListener(this);
        repaintTimer = new Timer(1000, repainter);
        repaintTimer.start();
        containerPanel.addHierarchyListener(repainter);
    }

    public JPanel getPanel() {
        return containerPanel;
    }

    /**
     * Appends panels without clearing, so a second call on its own would duplicate them; reload
     * clears first.
     */
    private void populatePanels() {
        Receipt[] visible = this.receiptFilter.filter(this.allReceipts);
        for (int i = 0; i < visible.length; i++) {
            // Example: in office mode, a receipt with status 0 that is not local and has a
            // transaction finished in any letter case is skipped when a screen is set, but shown
            // when screen is null. Outside office modes, status is not checked at all.
            if (AppLauncher.isHeadOffice() || AppLauncher.isRegionalOffice()) {
                if (visible[i].getStatus() <= 0) {
                    // Because && binds tighter than ||, delivery must be enabled, and then any one
                    // of three cases keeps the receipt: it is local, its transaction exists and is
                    // not finished, or there is no screen.
                    if (AppLauncher.isDeliveryEnabled() && (visible[i].isLocal() || visible[i].getTransaction() != null && !visible[i].getTransaction().getStatus().equalsIgnoreCase("FINISHED") || screen == null)) {
                        // rachunek zostaje wyswietlony
                    } else {
                        continue;
                    }
                }
            }

            ReceiptPanel panel = new ReceiptPanel(visible[i], this);
            panel.setDisplayOptions(displayOptions);
            itemPanels.put(visible[i].getId(), panel);
            // Panels appear in the order the filter returns them; ReceiptLayout arranges them.
            listPanel.add(panel.getPanel());
        }
    }

    @Override
    public void receiptUpdated(final Receipt receipt) {
        // Unlike populatePanels, the transaction status is not consulted here, so in office mode a
        // non-local receipt with status at or below zero passes only when delivery is enabled and
        // there is no screen.
        if (AppLauncher.isHeadOffice() || AppLauncher.isRegionalOffice()) {
            if (receipt.getStatus() <= 0) {
                if (AppLauncher.isDeliveryEnabled() && (receipt.isLocal() || screen == null)) {
                    // rachunek zostaje przetworzony
                } else {
                    return;
                }
            }
        }
        ReceiptPanel panel = (ReceiptPanel) itemPanels.get(receipt.getId());

        // No panel means the receipt is new or was filtered out earlier; either way allReceipts is
        // brought up to date first.
        if (panel == null) {
            // dodaj rachunek do listy tylko, jesli nie ma go tam jeszcze
            List grl = allReceipts.stream().filter(r -> r.getId() == receipt.getId()).collect(Collectors.toList());

            if (grl.size() == 0) {
                allReceipts.add(receipt);
            } else {
                // replaceAll keeps the receipt's position in the list and replaces every entry
                // with that id.
                allReceipts.replaceAll(r -> r.getId() == receipt.getId() ? receipt : r);
            }
            // Only this one receipt is filtered. If it passes, its panel is appended at the end,
            // not at its place in allReceipts.
            Receipt[] visible = this.receiptFilter.filter(Arrays.asList(receipt));
            if (visible.length > 0) {
                panel = new ReceiptPanel(receipt, this);
                panel.setDisplayOptions(displayOptions);
                itemPanels.put(receipt.getId(), panel);
                listPanel.add(panel.getPanel());
            }

        } else {
            // The receipt stays in allReceipts even when the filter now rejects it, so a later
            // reload under another filter can show it again.
            allReceipts.replaceAll(r -> r.getId() == receipt.getId() ? receipt : r);
            Receipt[] visible = this.receiptFilter.filter(Arrays.asList(receipt));
            if (visible.length > 0) {
                panel.setReceipt(receipt);
            } else {
                itemPanels.remove(receipt.getId());
                // The list is not revalidated here; the timer's next tick, within a second, lays
                // it out again.
                listPanel.remove(panel.getPanel());
            }

        }
    }

    @Override
    public void removeReceipt(int id) {
        ReceiptPanel panel = (ReceiptPanel) itemPanels.get(id);

        if (panel != null) {
            itemPanels.remove(id);
            listPanel.remove(panel.getPanel());
        }

        // Matches are collected first and removed afterwards, because removing from allReceipts
        // inside the for-each loop would throw ConcurrentModificationException.
        List toDelete = new ArrayList();
        for (Receipt rec : allReceipts) {
            if (rec.getId() == id) {
                toDelete.add(rec);
            }
        }
        allReceipts.removeAll(toDelete);
    }

    @Override
    public void onStatusChanged(int diffTransactionId, ReceiptStatus status) {
        // zmiany statusu nie sa tu obslugiwane
    }

    @Override
    public void refreshReceipt(int id) {
        ReceiptPanel panel = (ReceiptPanel) itemPanels.get(id);

        if (panel != null) {
            Receipt[] visible = this.receiptFilter.filter(Arrays.asList(panel.getReceipt()));
            if (visible.length > 0) {
                panel.getPanel().invalidate();
                panel.getPanel().repaint();
            } else {
                itemPanels.remove(id);
                listPanel.remove(panel.getPanel());
            }

        }
    }

    public void reload() {
        // Both the map and the panel must be emptied before repopulating, or every receipt would
        // get a second panel.
        itemPanels.clear();
        listPanel.removeAll();
        populatePanels();

    }

    /**
     * Zaznacza panel odpowiadajacy podanemu rachunkowi
     *
     * @param id
     */
    public void selectReceipt(int id) {
        ReceiptPanel panel = (ReceiptPanel) itemPanels.get(id);
        if (panel != null) {
            panel.setSelected(true);
        }
    }

    /**
     * Odznacza panel odpowiadajacy podanemu rachunkowi
     *
     * @param id
     */
    private void deselectReceipt(int id) {
        ReceiptPanel panel = (ReceiptPanel) itemPanels.get(id);
        if (panel != null) {
            panel.setSelected(false);
        }
    }

    /**
     * Zaznacza wszystkie niezablokowane paragony.
     */
    public void selectAll() {
        Iterator it = itemPanels.values().iterator();

        while (it.hasNext()) {
            ReceiptPanel panel = (ReceiptPanel) it.next();
            if (!panel.isLocked()) {
                panel.setSelected(true);
            }
        }
    }

    /**
     * Odznacza wszystkie niezablokowane paragony.
     */
    public void deselectAll() {
        Iterator it = itemPanels.values().iterator();

        while (it.hasNext()) {
            ReceiptPanel panel = (ReceiptPanel) it.next();
            if (!panel.isLocked()) {
                panel.setSelected(false);
            }
        }
    }

    /**
     * Zwraca id dla ktorych panele sa zaznaczone.
     *
     * @return Tablica id zaznaczonych paragonow.
     */
    public Integer[] getSelectedIds() {
        ArrayList result = new ArrayList(itemPanels.size());
        Set entries = itemPanels.entrySet();
        Iterator it = entries.iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            ReceiptPanel panel = (ReceiptPanel) entry.getValue();

            if (panel.isSelected()) {
                result.add(entry.getKey());
            }
        }

        return (Integer[]) result.toArray(new Integer[0]);
    }

    public void unfreezeReceipt(Receipt receipt, boolean openRequired) {
        // The openRequired flag is used only on this local path; the task path ignores it.
        if (screen == null && parentScreen == null) {
            unfreezeLocally(receipt, openRequired);
        } else if (receipt.getPendingTask() == null) {
            try {
                UnfreezeCommand command = new UnfreezeCommand();
                command.init(receipt.getId(), !receipt.isOpened());
                UnfreezeTask unfreezeTask = new UnfreezeTask(errorReporter, command, TaskModes.UNFREEZE, this);
                errorReporter.showWindow(unfreezeTask, true);
                receipt.setPending(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                UnfreezeCommand command = new UnfreezeCommand();
                command.init(receipt.getId(), !receipt.isOpened());
                UnfreezeTask unfreezeTask = new UnfreezeTask(errorReporter, command, TaskModes.UNFREEZE, null);
                errorReporter.showWindow(unfreezeTask, true);
                receipt.setPending(false);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void unfreezeLocally(Receipt receipt, boolean openRequired) {

        // If parsing throws anything, ids stays {0, 0} and the log line reports 0.
        int[] ids = new int[]{0, 0};
        try {
            ids = AppContext.get().parseNumber(receipt.getNumber());
        } catch (Throwable t) {
        }

        this.errorReporter.getLogger().log(Level.FINE, String.format("[FrozenBuffer] Odmrożenie paragonu (FrozenReceiptId: %d, TransactionUUID: %s)", ids[1], receipt.getTransactionUuid()));

        AppLauncher.getStatusReporter().report(String.valueOf(receipt.getStatus()));

        // Listeners are notified before any host-specific action runs.
        notifyListeners(receipt);

        if (screen != null) {
            if (openRequired) {
                DocumentHeader header = receipt.getHeader();
                try {
                    // When the header's store compares equal to the session store, only the
                    // delivery is reset and the screen's unfreeze is not called.
                    if (header.compareStore(AppLauncher.getSession().getStore().getId()) == 0) {
                        AppLauncher.getDataModule().getDeliveries().resetDelivery(receipt.getId());
                    } else {
                        // otwórz zamrożenie
                        screen.unfreeze(receipt);
                    }

                } catch (ReceiptException receiptException) {
                    this.errorReporter.getLogger().log(Level.SEVERE, receiptException.getMessage(), receiptException);
                } catch (DataException dataException) {
                    this.errorReporter.getLogger().log(Level.SEVERE, dataException.getMessage(), dataException);
                }
            } else {
                screen.unfreeze(receipt);
            }
        } else if (parentScreen != null) {
            // For any other dialog type, nothing happens besides the window refresh below.
            if (parentScreen instanceof ReceiptsDialog) {
                unlockReceipt(receipt.getId());
            }
        } else if (screen == null && parentScreen == null) {

            if (singleSelection) {
                deselectAll();
            }

            // przelacz zaznaczenie rachunku
            boolean val = !((ReceiptPanel) itemPanels.get(receipt.getId())).isSelected();

            if (val) {
                selectReceipt(receipt.getId());
            } else {
                deselectReceipt(receipt.getId());
            }

            notifyListenersSelection(receipt, val);
        }

        if (frozenWindow != null) // Odswiezenie okna zamrozen
        {
            try {
                frozenWindow.refresh(true);
            } catch (DialogException dialogExceptionException) {
                this.errorReporter.getLogger().log(Level.SEVERE, dialogExceptionException.getMessage(), dialogExceptionException);
            }
        }

    }

    /**
     * Unlike unfreezeLocally, this does not notify listeners.
     */
    public void unfreezeAndOpen(Receipt receipt) {

        int[] ids = new int[]{0, 0};
        try {
            ids = AppContext.get().parseNumber(receipt.getNumber());
        } catch (Throwable t) {
        }

        this.errorReporter.getLogger().log(Level.FINE, String.format("[FrozenBuffer] Odmrożenie paragonu (FrozenReceiptId: %d, TransactionUUID: %s)", ids[1], receipt.getTransactionUuid()));

        AppLauncher.getStatusReporter().report(String.valueOf(receipt.getStatus()));

        if (screen != null) {
            screen.openReceipt(receipt);
        } else if (parentScreen != null && parentScreen instanceof SalesDialog) {

            SalesDialog dialog = (SalesDialog) parentScreen;
            // The dialog's current order is closed before the service unfreezes the receipt. A
            // failure is shown to the user and is not rethrown.
            dialog.getOrder().close();
            try {
                SalesService.getInstance().unfreeze(receipt, null);
            } catch (Exception exception) {
                errorReporter.showError(Messages.getBundle().getString("TVGstFrozenPanelButtonListener.Nie_mozna_odmrozic_rachunku"), Messages.getBundle().getString("TVGstFrozenPanelButtonListener.Wystapil_blad_podczas_odmrazania_rachunku"), exception);
            }
        }

        if (frozenWindow != null) {
            try {
                frozenWindow.refresh(true);
            } catch (DialogException dialogExceptionException) {
                this.errorReporter.getLogger().log(Level.SEVERE, dialogExceptionException.getMessage(), dialogExceptionException);
            }
        }
    }

    private void notifyListeners(final Receipt receipt) {
        if (listeners != null) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ReceiptListener r = (ReceiptListener) it.next();
                r.onReceiptChanged(receipt);
            }
        }
    }

    private void notifyListenersSelection(final Receipt receipt, boolean val) {
        if (listeners != null) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ReceiptListener t = (ReceiptListener) it.next();
                t.onReceiptSelectionChanged(receipt, val);
            }
        }
    }

    public void setDisplayOptions(final DisplayOptions options) {
        // Kept so that panels created later by populatePanels or receiptUpdated get these options,
        // and pushed to every existing panel.
        displayOptions = options;

        Iterator it = itemPanels.values().iterator();

        while (it.hasNext()) {
            ((ReceiptPanel) it.next()).setDisplayOptions(options);
        }
    }

    /**
     * Dodaje listenera powiadamianego o odmrozeniu i zmianie zaznaczenia
     * rachunku.
     *
     * @param listener listener
     */
    public void addListener(ReceiptListener listener) {
        // Recreates the list if it is null; the notify methods also skip a null list.
        if (listeners == null) {
            listeners = new ArrayList();
        }

        listeners.add(listener);
    }

    private void unlockReceipt(int id) {
        try {
            ((ReceiptsDialog) parentScreen).getFrozenPanel().unfreezeReceipt(id, false);
            errorReporter.showWindow(parentScreen, true);
        } catch (Exception en) {
            errorReporter.showWarning("Nieprawidłowy rachunek", "Wybrany rachunek prawdopodobnie został zapisany lub anulowany. Lista zamrożeń za moment zostanie odświeżona.");
        }
    }

    public DeliveryFilter getReceiptFilter() {
        return this.receiptFilter;
    }

    public void setReceiptFilter(DeliveryFilter receiptFilter) {
        this.receiptFilter = receiptFilter;
    }

}
