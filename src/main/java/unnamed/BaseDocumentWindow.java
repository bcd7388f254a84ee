package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;

import pl.com.galnolix.keyboard.KeyShortcut;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.Icons;

/**
 * A sale document's window (the VAT invoice's): its recipient and payer, payment form, term, comment
 * and fuel data, with the buttons that change them, accept (or, for an issued document, save again
 * and reprint) and cancel. The document window fills in what each button does.
 */
public abstract class BaseDocumentWindow implements DialogWindow {

    /** The application window: messages, questions, buttons, windows. */
    protected ErrorReporter reporter;
    /** The shortcuts of this window. */
    protected final ShortcutKeys shortcuts = new ShortcutKeys();
    /** The window the form lives in; null once closed. */
    protected DialogHost host;

    /** Fuel data shown (showFuelData), an issued document edited (editingIssued), payment taken again on reprint (takePaymentAgain). */
    protected boolean showFuelData;
    protected boolean editingIssued;
    protected boolean takePaymentAgain;
    /** The document's description (its number), shown at the top. */
    protected String description;
    /** The comment, and the recipient and payer as the window opened (ids and customers). */
    protected String commentText = "";
    protected Customer initialRecipient;
    protected Customer initialPayer;
    protected DocumentHeader initialRecipientId = new DocumentHeader(0);
    protected DocumentHeader initialPayerId = new DocumentHeader(0);
    /** False when the document may not be saved at all. */
    protected boolean canSave = true;
    /** Something printed on the issued document was changed in this window. */
    protected boolean modified;
    /** The recipient was asked for once the window became active. */
    protected boolean asked;

    protected final ButtonStyle buttonStyle = ButtonStyle.ICON_ON_LEFT;
    protected final KeyShortcut termKey = key(KeyEvent.VK_T, "Ctrl+T");
    protected final KeyShortcut typeKey = key(KeyEvent.VK_R, "Ctrl+R");
    protected final KeyShortcut paidKey = key(KeyEvent.VK_Z, "Ctrl+Z");

    protected ActionButton changeRecipientButton, changePayerButton, editRecipientButton, fuelButton, paymentFormButton, registeredCustomerButton, acceptButton, cancelButton, termButton, commentButton, cashPaidButton, invoiceTypeButton;
    protected JTextArea recipientText = new JTextArea(3, 30);
    protected JTextArea payerText = new JTextArea(3, 30);
    protected JTextField descriptionField = new JTextField(30);
    protected JTextField termField = new JTextField("0", 5);
    protected JTextField commentField = new JTextField(30);
    protected JTextField cashPaidField = new JTextField("0.00", 10);
    protected JTextField hiddenField1, hiddenField2, amountField, registeredCustomerField = new JTextField(20);
    protected DateField dueDate = new DateField();
    protected JPanel formPanel, cashPaidPanel = new JPanel(new SpringLayout()), termPanel;
    protected JScrollPane formScrollPane;
    protected JLabel termLabel, invoiceTypeLabel, invoiceTypeName, registeredCustomerLabel = new JLabel("Kontrahent ewidencjonowany");
    protected Component topSpacer = new JLabel(" ");
    protected javax.swing.JCheckBox duplicateBox;

    private String titleSuffix = "";

    protected BaseDocumentWindow(ErrorReporter reporter, boolean showFuelData, boolean editingIssued, boolean takePaymentAgain, String description) {
        this.reporter = reporter;
        this.showFuelData = showFuelData;
        this.editingIssued = editingIssued;
        this.takePaymentAgain = takePaymentAgain;
        this.description = description;
    }

    private static KeyShortcut key(int code, String label) {
        return new KeyShortcut(KeyStroke.getKeyStroke(code, KeyEvent.CTRL_DOWN_MASK), label);
    }

    /** Adds a suffix to the window's title. */
    void addTitleSuffix(String suffix) {
        titleSuffix = " - " + suffix;
        if (host != null)
            host.setTitle(getTitle() + titleSuffix);
    }

    protected String getTitle() {
        return "Faktura VAT";
    }

    /** The address and NIP line shown under a party's name. */
    String addressText(Customer customer, PartyName party, CustomerSelection selection) {
        if (selection != null)
            customer = selection.getCustomer();
        if (customer == null)
            return party != null && party.getAddress() != null ? "\n" + party.getAddress() : "";
        String nip = customer.getNip() == null || customer.getNip().isEmpty() ? "" : "\nNIP: " + customer.getNip();
        return "\n" + customer.getAddress() + nip;
    }

    @Override
    public void initView(DialogHost host) {
        this.host = host;
        shortcuts.owner = host.getContentPane();
        host.setTitle(getTitle() + titleSuffix);
        changeRecipientButton = button("Zmień odbiorcę", KeyEvent.VK_O, e -> onCustomerChange());
        changePayerButton = button("Zmień płatnika", KeyEvent.VK_P, e -> onPayerChange());
        editRecipientButton = button("Edytuj odbiorcę", KeyEvent.VK_E, e -> onCustomerEdit());
        fuelButton = button("Tankowanie", KeyEvent.VK_F, e -> onFuelChange());
        paymentFormButton = button("Forma płatności", KeyEvent.VK_F5, null);
        registeredCustomerButton = button("Kontrahent", KeyEvent.VK_K, null);
        commentButton = button("Komentarz", KeyEvent.VK_M, null);
        acceptButton = button(editingIssued ? "Zapisz i drukuj" : "Zatwierdź", KeyEvent.VK_F10, e -> {
            if (editingIssued) {
                reprint();
                return;
            }
            try {
                onBeforeAccept();
            } catch (NumberFormatException notANumber) {
                // A term that is no number: accepting checks the document and says so.
                accept();
            }
        });
        cancelButton = button("Anuluj", KeyEvent.VK_ESCAPE, e -> cancel());
        formPanel = new JPanel(new SpringLayout());
        descriptionField.setEditable(false);
        cashPaidField.setEditable(false);
        registeredCustomerField.setEditable(false);
        // a comment typed in its field is the window's comment, as one typed in the comment list
        commentField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                commentText = commentField.getText();
            }

            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                commentText = commentField.getText();
            }

            public void changedUpdate(javax.swing.event.DocumentEvent e) {
            }
        });
    }

    private ActionButton button(String text, int keyCode, java.awt.event.ActionListener listener) {
        ActionButton button = reporter.createButton(Icons.BUTTON, buttonStyle);
        button.setText(text);
        button.assignShortcut(KeyStroke.getKeyStroke(keyCode, 0), shortcuts, text);
        if (listener != null)
            button.addActionListener(listener);
        return button;
    }

    /** Cancelling: the document window may refuse it (CheckOutException keeps it open). */
    void cancel() {
        try {
            leave(false);
        } catch (CheckOutException e) {
            return;
        }
        if (host != null)
            host.close();
        host = null;
        releaseShortcuts();
    }

    /** The recipient may not be changed. */
    void lockRecipient() {
        changeRecipientButton.setEnabled(false);
        editRecipientButton.setEnabled(false);
    }

    /** The payer may not be changed. */
    void lockPayer() {
        changePayerButton.setEnabled(false);
    }

    /** The payment term may not be changed. */
    void lockPaymentTerm() {
        termButton.setEnabled(false);
        termField.setEnabled(false);
    }

    /** Releases the window's shortcuts (applyParams makes them active again). */
    void releaseShortcuts() {
        InvoiceWindowServices.shortcuts().release();
    }

    /** Whether the recipient is first asked for by NIP ([Invoice] AskForNip, default 1). */
    boolean asksForNip() {
        return !"0".equals(AppLauncher.getConfig().getString("Invoice", "AskForNip", "1"));
    }

    /** Whether the customer list may be opened to pick the recipient. */
    boolean canPickFromList() {
        return true;
    }

    /** What a wrong NIP does ([Invoice] NipValidation: NO, WARNING or YES; default WARNING). */
    ValidationPolicy getNipPolicy() {
        return ValidationPolicy.valueOf(AppLauncher.getConfig().getString("Invoice", "NipValidation", "WARNING").trim().toUpperCase());
    }

    /** The recipient of the issued document was changed. */
    void recipientChanged() {
        modified = true;
    }

    /** The fuel data of the issued document was changed. */
    void fuelDataChanged() {
        modified = true;
    }

    /** The comment of the issued document was changed. */
    void commentChanged() {
        modified = true;
    }

    /** The selected payments differ from the document's: it is accepted with the new ones. */
    void paymentsChanged() {
        accept();
    }

    /** The payer of the issued document was changed. */
    void selectPayerAgain() {
        modified = true;
    }

    abstract void onCustomerChange();

    abstract void onCustomerEdit();

    abstract void onPayerChange();

    abstract void onFuelChange();

    abstract void onBeforeAccept();

    abstract void accept();

    abstract void reprint();

    abstract Customer getPayer();

    /** Leaving the window; closeWithOk false for cancelling. */
    public abstract void leave(boolean closeWithOk) throws CheckOutException;

    public abstract PrintedDocument print(boolean designPrint, boolean reloadPayer) throws DocumentPrintException;

    public abstract Component getView();

    @Override
    public Component getComponent() {
        return termField;
    }

    @Override
    public void close(boolean confirmed) {
        if (!confirmed)
            cancel();
    }

    /** The due date shown beside the term. */
    static class DateField extends JLabel {
        void setDate(DateTime date) {
            setText(date == null ? "" : date.format("yyyy-MM-dd"));
        }
    }

    /** The window's key bindings: a key clicks its button or runs its action. */
    static class ShortcutKeys implements KeyDispatcher {
        final Map<KeyStroke, Runnable> keys = new HashMap<>();
        /** The window's content: keys pressed in other windows are not its own. */
        Component owner;

        @Override
        public void bind(KeyStroke key, AbstractButton button) {
            keys.put(key, button::doClick);
        }

        void bind(KeyStroke key, Runnable action) {
            keys.put(key, action);
        }

    }
}
