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
    protected ErrorReporter c;
    /** The shortcuts of this window. */
    protected final ShortcutKeys a = new ShortcutKeys();
    /** The window the form lives in; null once closed. */
    protected DialogHost b;

    /** Fuel data shown (af), an issued document edited (ah), payment taken again on reprint (ai). */
    protected boolean af;
    protected boolean ah;
    protected boolean ai;
    /** The document's description (its number), shown at the top. */
    protected String ad;
    /** The comment, and the recipient and payer as the window opened (ids and customers). */
    protected String aj = "";
    protected Customer al;
    protected Customer am;
    protected DocumentHeader an = new DocumentHeader(0);
    protected DocumentHeader ao = new DocumentHeader(0);
    /** False when the document may not be saved at all. */
    protected boolean v = true;
    /** Something printed on the issued document was changed in this window. */
    protected boolean modified;
    /** The recipient was asked for once the window became active. */
    protected boolean asked;

    protected final ButtonStyle L = ButtonStyle.ICON_ON_LEFT;
    protected final KeyShortcut I = key(KeyEvent.VK_T, "Ctrl+T");
    protected final KeyShortcut E = key(KeyEvent.VK_R, "Ctrl+R");
    protected final KeyShortcut J = key(KeyEvent.VK_Z, "Ctrl+Z");

    protected ActionButton g, h, i, j, k, r, u, w, x, y, z, o;
    protected JTextArea Z = new JTextArea(3, 30);
    protected JTextArea aa = new JTextArea(3, 30);
    protected JTextField M = new JTextField(30);
    protected JTextField N = new JTextField("0", 5);
    protected JTextField P = new JTextField(30);
    protected JTextField S = new JTextField("0.00", 10);
    protected JTextField O, Q, R, q = new JTextField(20);
    protected DateField d = new DateField();
    protected JPanel T, U = new JPanel(new SpringLayout()), V;
    protected JScrollPane W;
    protected JLabel X, m, n, p = new JLabel("Kontrahent ewidencjonowany");
    protected Component ab = new JLabel(" ");
    protected javax.swing.JCheckBox ac;

    private String titleSuffix = "";

    protected BaseDocumentWindow(ErrorReporter c, boolean af, boolean ah, boolean ai, String ad) {
        this.c = c;
        this.af = af;
        this.ah = ah;
        this.ai = ai;
        this.ad = ad;
    }

    private static KeyShortcut key(int code, String label) {
        return new KeyShortcut(KeyStroke.getKeyStroke(code, KeyEvent.CTRL_DOWN_MASK), label);
    }

    /** Adds a suffix to the window's title. */
    void a(String suffix) {
        titleSuffix = " - " + suffix;
        if (b != null)
            b.setTitle(getTitle() + titleSuffix);
    }

    protected String getTitle() {
        return "Faktura VAT";
    }

    /** The address and NIP line shown under a party's name. */
    String a(Customer customer, PartyName party, CustomerSelection selection) {
        if (selection != null)
            customer = selection.getCustomer();
        if (customer == null)
            return party != null && party.getAddress() != null ? "\n" + party.getAddress() : "";
        String nip = customer.getNip() == null || customer.getNip().isEmpty() ? "" : "\nNIP: " + customer.getNip();
        return "\n" + customer.getAddress() + nip;
    }

    @Override
    public void initView(DialogHost host) {
        b = host;
        a.owner = host.getContentPane();
        host.setTitle(getTitle() + titleSuffix);
        g = button("Zmień odbiorcę", KeyEvent.VK_O, e -> onCustomerChange());
        h = button("Zmień płatnika", KeyEvent.VK_P, e -> onPayerChange());
        i = button("Edytuj odbiorcę", KeyEvent.VK_E, e -> onCustomerEdit());
        j = button("Tankowanie", KeyEvent.VK_F, e -> onFuelChange());
        k = button("Forma płatności", KeyEvent.VK_F5, null);
        r = button("Kontrahent", KeyEvent.VK_K, null);
        y = button("Komentarz", KeyEvent.VK_M, null);
        u = button(ah ? "Zapisz i drukuj" : "Zatwierdź", KeyEvent.VK_F10, e -> {
            if (ah) {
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
        w = button("Anuluj", KeyEvent.VK_ESCAPE, e -> cancel());
        T = new JPanel(new SpringLayout());
        M.setEditable(false);
        S.setEditable(false);
        q.setEditable(false);
        // a comment typed in its field is the window's comment, as one typed in the comment list
        P.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                aj = P.getText();
            }

            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                aj = P.getText();
            }

            public void changedUpdate(javax.swing.event.DocumentEvent e) {
            }
        });
    }

    private ActionButton button(String text, int keyCode, java.awt.event.ActionListener listener) {
        ActionButton button = c.createButton(Icons.d, L);
        button.setText(text);
        button.a(KeyStroke.getKeyStroke(keyCode, 0), a, text);
        if (listener != null)
            button.addActionListener(listener);
        return button;
    }

    /** Cancelling: the document window may refuse it (CheckOutException keeps it open). */
    void cancel() {
        try {
            c(false);
        } catch (CheckOutException e) {
            return;
        }
        if (b != null)
            b.close();
        b = null;
        j();
    }

    /** The recipient may not be changed. */
    void g() {
        g.setEnabled(false);
        i.setEnabled(false);
    }

    /** The payer may not be changed. */
    void k() {
        h.setEnabled(false);
    }

    /** The payment term may not be changed. */
    void l() {
        x.setEnabled(false);
        N.setEnabled(false);
    }

    /** Releases the window's shortcuts (applyParams makes them active again). */
    void j() {
        InvoiceWindowServices.shortcuts().release();
    }

    /** Whether the recipient is first asked for by NIP ([Invoice] AskForNip, default 1). */
    boolean u() {
        return !"0".equals(AppLauncher.getConfig().getString("Invoice", "AskForNip", "1"));
    }

    /** Whether the customer list may be opened to pick the recipient. */
    boolean v() {
        return true;
    }

    /** What a wrong NIP does ([Invoice] NipValidation: NO, WARNING or YES; default WARNING). */
    ValidationPolicy w() {
        return ValidationPolicy.valueOf(AppLauncher.getConfig().getString("Invoice", "NipValidation", "WARNING").trim().toUpperCase());
    }

    /** The recipient of the issued document was changed. */
    void x() {
        modified = true;
    }

    /** The fuel data of the issued document was changed. */
    void z() {
        modified = true;
    }

    /** The comment of the issued document was changed. */
    void A() {
        modified = true;
    }

    /** The selected payments differ from the document's: it is accepted with the new ones. */
    void B() {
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
    public abstract void c(boolean closeWithOk) throws CheckOutException;

    public abstract PrintedDocument print(boolean designPrint, boolean reloadPayer) throws DocumentPrintException;

    public abstract Component getView();

    @Override
    public Component getComponent() {
        return N;
    }

    @Override
    public void close(boolean confirmed) {
        if (!confirmed)
            cancel();
    }

    /** The due date shown beside the term. */
    static class DateField extends JLabel {
        void a(DateTime date) {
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

        void a(KeyStroke key, Runnable action) {
            keys.put(key, action);
        }

    }
}
