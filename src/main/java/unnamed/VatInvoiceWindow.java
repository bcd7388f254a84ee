/*
 * Drives a Swing dialog that turns an InvoiceBuilder into a saved and printed VAT invoice. The
 * constructor decides on packaging turnover, stores the caller's context and builds the list of
 * usable payment forms. initView lays the form out as a three-column SpringLayout grid and seeds
 * the payment selection. Buttons reach the handlers through actionPerformed or the on* overrides,
 * and each handler edits one part of the document. accept validates, asks for amounts and
 * authorizations, calls document.save(), prints and closes, while leave undoes customer-discount
 * changes when the window is dropped. Every helper that reads the selection indexes paymentItems
 * through the keys of the PaymentFormDialog maps, so loadPaymentForms must have filled both before
 * any of them runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import pl.com.galnolix.keyboard.KeyShortcut;
import pl.com.galnolix.pcpos7.application.main.AccessRights;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.Icons;
import pl.com.galnolix.pcpos7.application.main.KeyShortcuts;
import pl.com.galnolix.pos72db.DatabaseTables;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Dialog for one VAT invoice held in an InvoiceBuilder. It picks the recipient and payer, the
 * payment forms and the payment term, then saves and prints. Selected payment forms live in the
 * static maps PaymentFormDialog.selectedForms (index to selected flag) and PaymentFormDialog.formNames (index to
 * name). Every index in them is a position in paymentItems, so every window uses the same
 * selection state.
 */
public class VatInvoiceWindow extends BaseDocumentWindow implements DialogWindow, ActionListener {

    /**
     * Set to true just before document.save() in accept, and at the end of reprint. It is set back
     * to false only when the amount dialog is cancelled or an advance is refused. While it is
     * true, both accept and reprint return at once, so after a save has started the window cannot
     * start a second save or reprint.
     */
    private boolean accepting = false; // blokuje ponowne zapisanie faktury
    /**
     * Read only by leave. When it is true, leaving without saving needs an explicit YES and is
     * followed by an attempt to finish the card payment with false.
     */
    private boolean cardPaymentTaken = false; // potwierdzenie pobrania kwoty należności za pomocą serwisu płatności kartą płatniczą.
    /**
     * Re-entry flag for accept. It is read and written only inside blocks synchronized on
     * acceptLock, through tryEnterAccept and releaseAccept.
     */
    private boolean acceptLocked = false;
    /**
     * A dedicated monitor object for acceptLocked, separate from the window instance that the
     * synchronized accept method locks.
     */
    private Object acceptLock = new Object();

    /**
     * Test and set in one synchronized block: only a caller that finds the flag clear sets it and
     * gets true, so two overlapping calls can never both proceed. Every true result must be paired
     * with releaseAccept, which accept does in its finally block.
     */
    private boolean tryEnterAccept() {
        synchronized (acceptLock) {
            if (acceptLocked) {
                return false;
            } else {
                acceptLocked = true;
                return true;
            }
        }
    }

    /**
     * Clears the re-entry flag under the same monitor. accept calls this from finally, so an early
     * return or any Throwable still reopens accept for the next attempt.
     */
    private void releaseAccept() {
        synchronized (acceptLock) {
            acceptLocked = false;
        }
    }

    /**
     * For a non-positive getPackagingAmount(), it first decides whether packaging turnover is added. Then it
     * stores the arguments and, for a new document, keeps values read from the document and its
     * two sessions. onCustomerEdit and onPayerChange later compare the current state against
     * these.
     */
    public VatInvoiceWindow(ErrorReporter comp, InvoiceBuilder qa, boolean stornoEnabled, String oldDesc, boolean newDescription,
            String[] paymentLines, boolean commentRequired, ReloadCallback reload, DocumentHeader discountCustomer,
            String customerId, Currency2 v, WindowOwner owner) {
        // super receives comp, false, stornoEnabled, newDescription and oldDesc. document is
        // assigned right after because the packaging check that follows reads it.
        super(comp, false, stornoEnabled, newDescription, oldDesc);

        document = qa;
        boolean bundle = false;
        //dodanie obrotu opakowan
        if (!document.getPackagingAmount().isPositive()) {
            // With prompt mode ASK the user decides, and only YES counts. Any other mode adds
            // packaging turnover without asking. If reading the setting or showing the question
            // throws, bundle ends up false and nothing is added.
            try {

                if (InvoiceWindowServices.backOffice().invoiceSettings().getPackagingTurnoverMode() == PromptMode.ASK) {
                    String message = "Czy wystawi\u0107 dokument obrotu opakowaniami w zamian za faktur\u0119?";
                    Answer answer = reporter.confirm("Automatyczny obr\u00f3t opakowaniami do faktur w\u0142asnych", message);
                    bundle = answer == Answer.YES;
                } else {
                    bundle = true;
                }

            } catch (Exception e) {
                bundle = false;
                e.printStackTrace();
            }
            // Only a positive decision changes the document: setPackagingAdded(true) and a title
            // suffix. A negative decision leaves the document's packaging flag as it was; it does
            // not clear it.
            if (bundle) {
                document.setPackagingAdded(bundle);
                super.addTitleSuffix("Obr\u00f3t opakowaniami");
            }

        }
        // The model is built from paymentLines. editComment later reads its texts and selects an
        // entry in it, and accept and reprint write commentText into it before reading the final
        // comment back.
        paymentModel = new InvoiceDescriptionModel(this, paymentLines);

        this.commentRequired = commentRequired;
        callback = reload;
        this.discountCustomer = discountCustomer;
        this.selectedCustomerId = customerId;
        paymentForms = v;
        // newDocument holds the same value that was passed to super as newDescription. It controls
        // the snapshot below, and initView uses it to decide whether to look up a customer card,
        // which happens only when it is false.
        newDocument = newDescription;
        // By the time initialRecipientId and initialPayerId are read, getRecipientSession().getServerCustomerId() and getPayerSession().getServerCustomerId() may be null. Those fields keep
        // whatever value they held before.
        if (newDocument) {
            commentText = document.getInvoiceComment();
            if (document.getRecipientSession().getServerCustomerId() != null) {
                initialRecipientId = document.getRecipientSession().getServerCustomerId();
            }
            initialRecipient = document.getRecipientSession().getOpenedCustomer();
            if (document.getPayerSession().getServerCustomerId() != null) {
                initialPayerId = document.getPayerSession().getServerCustomerId();
            }
            initialPayer = document.getPayerSession().getOpenedCustomer();
        }

        // Fills paymentItems and marks every listed index as unselected in the shared maps.
        // hasPaymentType, selectedPaymentItems, checkPaymentAuthorization and validateDocument all
        // read paymentItems by those indices, so nothing that reads the selection may run before
        // this call.
        loadPaymentForms(document, v);
        this.owner = owner;
    }

    //Metoda sprawdza, czy faktura ma podzieloną płatność.
    private boolean isSplitPayment() {
        // True for the split-payment document type. Also true when setting isSplitPayment() is on and getAmountDue() is
        // strictly above 15000; 15000.00 itself does not qualify. If the setting cannot be read,
        // it is logged and treated as off.
        boolean result = false;
        boolean splitPayment = false;
        try {
            // The setting is requested from InvoiceWindowServices on every call. loadPaymentForms
            // calls this method once per form plus once after the loop, and validateDocument calls
            // it once per selected form, so one save can trigger many reads.
            splitPayment = InvoiceWindowServices.backOffice().invoiceSettings().isSplitPayment();
        } catch (Throwable e) {
            AppLauncher.getLogger().log(Level.SEVERE, e.getMessage());
        }

        if (document.getType() == InvoiceDocumentType.tdFakturaVatSplitPayment.getCode()
                || (splitPayment && document.getAmountDue().compareTo(TNumbersFactory.createNumber("15000")) > 0)) {
            result = true;
        }
        return result;
    }

    /**
     * Rebuilds the list of usable forms from moneyPaymentForms. With split payment only
     * MONEY_TRANSFER forms are kept, and the allowed-id filter is not consulted. Otherwise the
     * five listed types pass, subject to the filter on codeOf(id). Types outside both switches,
     * such as CHECK or COUPON, are never listed. Example: forms [CASH, CARD, TRANSFER] with filter
     * {codeOf(CARD id)} give paymentItems [CARD] at index 0, named in formNames at key 0.
     */
    private void loadPaymentForms(InvoiceBuilder document, Currency2 moneyPaymentForms) {
        ArrayList<String> paymentTypeNames = new ArrayList<>();
        ArrayList<PaymentFormDefinition> paymentTypes = new ArrayList<>();
        try {
            Set<Integer> allowedPaymentForms = document.getAllowedPaymentFormIds(); // filtr dopuszczalnych form płatności; pusty oznacza brak ograniczenia
            for (int i = 0; i < moneyPaymentForms.getPaymentFormCount(); i++) {
                PaymentFormDefinition t = moneyPaymentForms.getPaymentForm(i).getDefinition();
                // Split payment is evaluated for each form separately, so the branch taken depends
                // on the setting and the document at that call.
                if (isSplitPayment()) {
                    switch (t.getType()) {
                        case MONEY_TRANSFER:
                            paymentTypeNames.add(t.getName());
                            paymentTypes.add(t);
                            break;
                    }
                } else {
                    switch (t.getType()) {
                        case MONEY_TRANSFER:
                        case CASH:
                        case CARD:
                        case CREDIT:
                        case OTHER:
                            int id = ContextHolder.get().codeOf(t.getId());
                            // Gdy filtr jest ustawiony (niepusty) — faktura dopuszcza
                            // tylko formy w nim wymienione. Pusty filtr = brak ograniczenia.
                            if (allowedPaymentForms.size() != 0 && !allowedPaymentForms.contains(id)) {
                                break;
                            }
                            paymentTypeNames.add(t.getName());
                            paymentTypes.add(t);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // If an exception occurs part-way through, the forms collected so far are kept and
            // still become paymentItems below. Only forms after the failing one are lost.
            e.printStackTrace();
        }
        // paymentTypes and paymentTypeNames are filled in step, so index i in the shared maps
        // always names paymentItems[i].
        paymentItems = paymentTypes.toArray(new PaymentFormDefinition[paymentTypes.size()]);

        // Every listed index starts unselected. onCustomerChange calls this method again after a
        // recipient change, which clears the earlier choice for these indices before
        // selectDefaultPayment picks again.
        for (int i = 0; i < paymentTypeNames.size(); i++) {
            PaymentFormDialog.selectedForms.put(i, false);
            PaymentFormDialog.formNames.put(i, paymentTypeNames.get(i));
        }

        // canSave = false makes onBeforeAccept refuse to save. This happens when split payment applies
        // but no transfer form exists.
        canSave = true;
        if (isSplitPayment()) {
            if (paymentTypes.size() == 0) {
                reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Brak_formy_platnosci_przelew"), Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_z_podzielona_platnoscia_musi_miec_przelew"));
                canSave = false;
            }
        }

    }

    /**
     * Runs when the window is left without saving. With a sale transaction it may undo discount
     * state tied to the customer chosen here. Each question answered with anything but YES throws
     * CheckOutException, which the outer catch rethrows so the caller can keep the window open.
     * Any other exception is only printed, and leaving continues.
     */
    @Override
    public void leave(boolean closeWithOk) throws CheckOutException {

        try {
            if (document.getSaleTransaction() != null) {

                // If a card payment was already taken, leaving needs a YES. Then the handler's
                // finishCardPayment(false) is called, and its failure is only logged.
                if (cardPaymentTaken) {
                    String message = Messages2.getInstance().getString("TVEInvoiceVAT.Za_ta_fakture_juz_pobrano_kwote_naleznosci_przez_serwsi_platnosci");
                    Answer answer = reporter.confirm(Messages2.getInstance().getString("TVEInvoiceVAT.Uwaga"), message);
                    if (answer != Answer.YES) {
                        throw new CheckOutException(Messages2.getInstance().getString("TVEInvoiceVAT.Uzytkownik_nie_zrezygnowal_z_zapisania_paragonu_jako_faktury_vat"));
                    } else {
                        AppLauncher.getLogger().log(Level.WARNING, "Wyjście z okna faktury, bez zapisu dokumentu pomimo płatności kartą płatniczą."
                                + " Użytkownik potwierdził rezgnacje z dokończenia operacji");
                        // anulowanie płatności kartą
                        try {
                            if (document.getSaleTransaction().getTransaction() != null) {
                                if (document.getSaleTransaction().getTransaction() instanceof CardPaymentHandler) {
                                    ((CardPaymentHandler) document.getSaleTransaction().getTransaction()).finishCardPayment(false);
                                }
                            }
                        } catch (Exception e) {
                            if(AppLauncher.getLogger() != null) {
                                AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
                            }
                        }
                    }
                }

                // needReloadPrices becomes true only after the session customer has been cleared
                // and recalculated. It is what triggers the price reload further down.
                boolean needReloadPrices = false;
                DocumentHeader customerOnServer = null;
                DatabaseSession db = document.getSaleTransaction().getCustomerSession();
                if (db.getCustomer() != null) {
                    customerOnServer = db.getCustomer().getId();
                }

                // The window opened without a discount customer, but the sale session now holds
                // one. Example: discountCustomer null and customerOnServer X give true, so the
                // user is asked before the discount conditions are dropped.
                boolean cleanCustomerDiscount = discountCustomer == null && customerOnServer != null;
                if (cleanCustomerDiscount) {
                    String message = Messages2.getInstance().getString("TVEInvoiceVAT.Wyjscie_z_tego_okna");
                    Answer answer = reporter.confirm(Messages2.getInstance().getString("TVEInvoiceVAT.Uwaga"), message);
                    if (answer != Answer.YES) {
                        throw new CheckOutException(Messages2.getInstance().getString("TVEInvoiceVAT.Uzytkownik_nie_zrezygnowal_z_zapisania_paragonu_jako_faktury_vat"));
                    } else {
                        AppLauncher.getLogger().log(Level.WARNING, "Wyjście z okna faktury, bez zapisu dokumentu. Użytkownik potwierdził skasowanie "
                                + "warunków rabatowych w oparciu o wybranego kontrahenta, ");
                    }
                }

                // Both ids are set and they differ. The same id on both sides gives compareTo 0:
                // neither flag is set, there is no question and nothing is cleared.
                boolean rollBackCustomerDiscount = discountCustomer != null && customerOnServer != null
                        && discountCustomer.compareTo(customerOnServer) != 0;
                if (rollBackCustomerDiscount) {
                    String message = Messages2.getInstance().getString("TVEInvoiceVAT.Po_wyjsciu_z_okna_nastapi_proba_przywrocenia_rabatow");
                    Answer answer = reporter.confirm(Messages2.getInstance().getString("TVEInvoiceVAT.Uwaga"), message);
                    if (answer != Answer.YES) {
                        throw new CheckOutException(Messages2.getInstance().getString("TVEInvoiceVAT.Uzytkownik_nie_zrezygnowal_z_zapisania_paragonu_jako_faktury_vat"));
                    } else {
                        AppLauncher.getLogger().log(Level.WARNING, "Wyjście z okna faktury, bez zapisu dokumentu. Użytkownik potwierdza wyjście "
                                + "rabaty zostaną wycofane i następnie naliczone w oparciu o pierwotnego odbiorcę. ");
                    }
                }

                // Either case clears the session customer (empty code, then
                // finishClearingCustomer) and recalculates with both flags true before the prices
                // are reloaded.
                if (cleanCustomerDiscount || rollBackCustomerDiscount) {
                    db.setCustomerCode("");
                    db.finishClearingCustomer();
                    db.recalculate(true, true);
                    needReloadPrices = true;
                }
                // The original customer id is restored on rollback, or whenever
                // isRestoreCustomer() is true, even if no discount flag was set. In both cases the
                // document kind is switched to JakParagon before setCustomerById runs.
                if ((rollBackCustomerDiscount || InvoiceWindowServices.isRestoreCustomer()) && selectedCustomerId != null) {
                    if (document.getSaleTransaction() != null) {
                        document.getSaleTransaction().setDocumentKind(DocumentKind.JakParagon);
                    }
                    db.setCustomerById(selectedCustomerId, null);
                }
                // Prices are reloaded only after a clear. The transaction then gets the session's
                // price filter and an onSaleChanged event built on the same sale transaction.
                if (needReloadPrices) {
                    document.getSaleTransaction().reloadPrices();
                    if (document.getSaleTransaction().getTransaction() != null) {
                        TransactionFilter filter = document.getSaleTransaction().getPriceFilter();
                        document.getSaleTransaction().getTransaction().setPriceFilter(filter);
                        DocumentChangeEvent fastOpts = new DocumentChangeEvent(document.getSaleTransaction());
                        document.getSaleTransaction().getTransaction().onSaleChanged(fastOpts);
                    }
                }

                // The callback runs before db.closeCustomerChange(false) and the document cleanup calls.
                callback.reload();

                db.closeCustomerChange(false);

                document.bv();
                document.bb();
            } else {
                // Without a transaction only document.discard() runs.
                document.discard();
            }
        } catch (CheckOutException ce) {
            throw ce;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set last in the constructor from its owner argument. It is a different object from the
     * DialogHost parameter of initView, which shares the name.
     */
    WindowOwner owner;

    /**
     * False when the card service for getCardPayment().getServiceId() reports isConfigured() true, or when any step throws.
     */
    private boolean isNotBlocked() {
        try {
            String cardSvcId = document.getCardPayment().getServiceId();
            // updateFieldStates uses the result to allow or block payment-type and term edits when
            // a card form is selected. requestCardPayment returns success at once, without opening
            // the terminal, when this returns true.
            if (InvoiceWindowServices.cardServices().get(cardSvcId).isConfigured()) {
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the form. Every group added to formPanel is a triple (label, field, action), because the grid
     * built from formPanel.getComponentCount() / 3 expects rows of three.
     */
    @Override
    public void initView(DialogHost owner) {
        super.initView(owner);

        // A two-row, read-only text area that refreshPaymentText fills with the names of the
        // selected forms. It copies descriptionField's background and border so the two fields
        // look alike.
        paymentFormArea = new JTextArea(2, 30);
        paymentFormArea.setFont(InvoiceWindowServices.look().getTextFont());
        paymentFormArea.setBackground(descriptionField.getBackground());
        paymentFormArea.setBorder(descriptionField.getBorder());
        paymentFormArea.setEditable(false);

        // termButton, cashPaidButton, commentButton and paymentFormButton all report to this
        // class's actionPerformed, which tells them apart by comparing the event source.
        termButton = reporter.createButton(Icons.BUTTON, buttonStyle);
        termButton.setText(Messages2.getInstance().getString("TVEInvoice.Ilosc_dni"));
        termButton.assignShortcut(termKey.getKeyStroke(), shortcuts, termKey.getCaption());
        termButton.addActionListener(this);

        descriptionField.setText(description);
        descriptionField.setFont(InvoiceWindowServices.look().getTextFont());

        // Recipient text source, first match wins: the transaction session's getCustomerName() when non-empty,
        // then getRecipientName(), then getRecipientCustomer() when hasCustomerIdsOnly() is true, and finally getRecipientCustomer() only when recipientText is still empty.
        if (document.getSaleTransaction() != null && document.getSaleTransaction().getCustomerSession() != null
                && document.getSaleTransaction().getCustomerSession().getCustomerName() != null && document.getSaleTransaction().getCustomerSession().getCustomerName().length() > 0) {
            recipientText.setText(document.getSaleTransaction().getCustomerSession().getCustomerName() + addressText(document.getSaleTransaction().getCustomerSession().getCustomer(), null, null));
            try {
                if (document.getSaleTransaction().getTransaction() != null) {
                    // Sends onIssuedAsInvoice() to the transaction with a change event, then calls
                    // document.updatePayerFromRecipient(false). A failure is printed and logged, and the view continues.
                    DocumentChangeEvent fastOpts = new DocumentChangeEvent(document.getSaleTransaction());
                    (document.getSaleTransaction().getTransaction()).onIssuedAsInvoice(fastOpts);
                    document.updatePayerFromRecipient(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
            }
        } else if (document.getRecipientName() != null) {
            recipientText.setText(document.getRecipientName().getName() + addressText(null, document.getRecipientName(), null));
        } else if (document.hasCustomerIdsOnly() && document.getRecipientCustomer() != null) {
            recipientText.setText(document.getRecipientCustomer().getName() + addressText(document.getRecipientCustomer(), null, null));
        } else if (recipientText != null && document.getRecipientCustomer() != null && document.getRecipientCustomer().getName() != null && recipientText.getText().length() == 0) {
            recipientText.setText(document.getRecipientCustomer().getName() + addressText(document.getRecipientCustomer(), null, null));
        }

        // Payer text follows the same priority: the transaction's getPayer().getCustomer(), then getPayerName(), then getPayerCustomer()
        // under hasCustomerIdsOnly(), then getPayer() only when payerText is empty.
        if (document.getSaleTransaction() != null && document.getSaleTransaction().getPayer() != null && document.getSaleTransaction().getPayer().getCustomer() != null
                && document.getSaleTransaction().getPayer().getCustomer().getCustomerName() != null && document.getSaleTransaction().getPayer().getCustomer().getCustomerName().length() > 0) {
            payerText.setText(document.getSaleTransaction().getPayer().getCustomer().getCustomerName() + addressText(document.getSaleTransaction().getPayer().getCustomer(), null, null));
        } else if (document.getPayerName() != null) {
            payerText.setText(document.getPayerName().getName() + addressText(null, document.getPayerName(), null));
        } else if (document.hasCustomerIdsOnly() && document.getPayerCustomer() != null) {
            payerText.setText(document.getPayerCustomer().getName() + addressText(document.getPayerCustomer(), null, null));
        } else if (payerText != null && getPayer() != null && getPayer().getName() != null && payerText.getText().length() == 0) { // Domyślny płatnik
            payerText.setText(getPayer().getName() + addressText(getPayer(), null, null));
        }

        // print() reads the box as param.duplicate. It is added to the grid only when
        // editingIssued is true, so a new invoice always prints with duplicate false.
        duplicateBox = new JCheckBox();
        duplicateBox.setSelected(false);

        amountField = new JTextField(20);
        amountField.setText("");
        // Shows document.getAmountDue() with two decimals, e.g. 1234.5 as "1234.50". It stays empty when description
        // is null or the amount is not positive.
        if (description != null && document.getAmountDue().isPositive()) {
            amountField.setText(document.getAmountDue().toStringFormatted("0.00"));
        }
        amountField.setEditable(false);
        amountField.setFont(InvoiceWindowServices.look().getTextFont());

        // Each single field is wrapped in a one-column, three-row SpringLayout panel with blank
        // labels above and below it, through makeCompactGridIfSpring(panel, 3, 1, ...). The same
        // wrapping is used for the recipient, payer, term, payment-form, comment and cash-paid
        // fields, so every one of them fills exactly one grid cell.
        JPanel panel = new JPanel(new SpringLayout());
        panel.add(new JLabel(" "));
        panel.add(amountField);
        panel.add(new JLabel(" "));
        LayoutHelper.makeCompactGridIfSpring(panel, 3, 1, 0, 0, 0, 0);

        // formPanel starts with a spacer triple around topSpacer.
        formPanel = new JPanel(new SpringLayout());
        formPanel.add(new JLabel(" "));
        formPanel.add(topSpacer);
        formPanel.add(new JLabel(" "));

        JLabel label = new JLabel(Messages2.getInstance().getString("TVEInvoice.Kwota_zafakturowana"));
        label.setFont(InvoiceWindowServices.look().getLabelFont());

        /* Panel kwota do zaplaty */
        if (!document.isPackagingOnly()) {
            // The amount row is left out when isPackagingOnly() is true. All three cells go together, so the
            // grid stays aligned.
            formPanel.add(label);
            formPanel.add(panel);
            formPanel.add(new JLabel(" "));
        }

        recipientText.setFont(InvoiceWindowServices.look().getTextFont());
        JScrollPane scrollPane = new JScrollPane(recipientText);
        scrollPane.setBorder(null);
        JPanel panel_1 = new JPanel(new SpringLayout());
        panel_1.add(new JLabel(" "));
        panel_1.add(scrollPane);
        panel_1.add(new JLabel(" "));
        LayoutHelper.makeCompactGridIfSpring(panel_1, 3, 1, 0, 0, 0, 0);

        /* Panel Odbiorca */
        JLabel label_1 = new JLabel(Messages2.getInstance().getString("TVEInvoice.Odbiorca"));
        label_1.setFont(InvoiceWindowServices.look().getLabelFont());
        formPanel.add(label_1);
        formPanel.add(panel_1);
        formPanel.add(changeRecipientButton);

        /* Panel Platnik */
        payerText.setFont(InvoiceWindowServices.look().getTextFont());
        JScrollPane scrollPane_1 = new JScrollPane(payerText);
        scrollPane_1.setBorder(null);
        JPanel panel_1_1 = new JPanel(new SpringLayout());
        panel_1_1.add(new JLabel(" "));
        panel_1_1.add(scrollPane_1);
        panel_1_1.add(new JLabel(" "));
        LayoutHelper.makeCompactGridIfSpring(panel_1_1, 3, 1, 0, 0, 0, 0);

        // changePayerButton and editRecipientButton share one cell so the payer row stays three wide.
        JPanel pan0 = new JPanel(new GridLayout(1, 2));
        pan0.add(changePayerButton);
        pan0.add(editRecipientButton);

        JLabel lplatnik = new JLabel(Messages2.getInstance().getString("TVEInvoiceVAT.Platnik"));
        lplatnik.setFont(InvoiceWindowServices.look().getLabelFont());

        formPanel.add(lplatnik);
        formPanel.add(panel_1_1);
        formPanel.add(pan0);

        /* Panel termin platnosci */
        termLabel = new JLabel(Messages2.getInstance().getString("TVEInvoice.Termin_platnosci"));
        JLabel label_3 = new JLabel(Messages2.getInstance().getString("TVEInvoice.Do_dnia"));
        label_3.setFont(InvoiceWindowServices.look().getLabelFont());
        JPanel panel_2 = new JPanel(new BorderLayout());
        termField.setFont(InvoiceWindowServices.look().getTextFont());

        dueDate.setFont(InvoiceWindowServices.look().getTextFont());

        panel_2.add(termField, "West");
        panel_2.add(label_3, "Center");
        panel_2.add(dueDate, "East");
        JLabel label_5 = new JLabel(" ");
        JLabel label_8 = new JLabel(" ");
        termPanel = new JPanel(new SpringLayout());
        termPanel.add(panel_2);
        termPanel.add(new JLabel(""));
        termPanel.add(label_8);
        LayoutHelper.makeCompactGridIfSpring(termPanel, 3, 1, 0, 0, 0, 0);

        // Initial due date is the document date getDocumentDate(). updateTermDays later shifts it by termField days.
        dueDate.setDate(document.getDocumentDate());

        termField.addFocusListener(new PaymentDaysFocusListener(this));

        //Forma płatności - panel
        JLabel flablabel = new JLabel(Messages2.getInstance().getString("TVEInvoice.Forma_platnosci"));
        flablabel.setFont(InvoiceWindowServices.look().getLabelFont());

        JPanel labelPanel_2 = new JPanel(new SpringLayout());
        labelPanel_2.add(label_5);
        labelPanel_2.add(new JScrollPane(paymentFormArea));
        labelPanel_2.add(label_8);

        LayoutHelper.makeCompactGridIfSpring(labelPanel_2, 3, 1, 0, 0, 0, 0);

        formPanel.add(flablabel);
        formPanel.add(labelPanel_2);
        formPanel.add(paymentFormButton);

        invoiceTypeLabel = new JLabel(Messages2.getInstance().getString("TVEInvoice.RodzajFaktury"));
        invoiceTypeLabel.setFont(InvoiceWindowServices.look().getLabelFont());
        invoiceTypeName = new JLabel("");

        // For any type other than split payment or plain VAT, invoiceTypeName stays an empty
        // label. The split type uses the label font and the plain type the text font.
        if (document.getType() == InvoiceDocumentType.tdFakturaVatSplitPayment.getCode()) {
            invoiceTypeName = new JLabel(Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat_podzielona_platnosc"));
            invoiceTypeName.setFont(InvoiceWindowServices.look().getLabelFont());
        } else if (document.getType() == InvoiceDocumentType.tdFakturaVatZwykla.getCode()) {
            invoiceTypeName = new JLabel(Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat_zwykla"));
            invoiceTypeName.setFont(InvoiceWindowServices.look().getTextFont());
        }

        invoiceTypeButton = reporter.createButton(Icons.BUTTON, buttonStyle);
        invoiceTypeButton.setText(Messages2.getInstance().getString("TVEInvoice.TypFaktury_button"));
        invoiceTypeButton.assignShortcut(typeKey.getKeyStroke(), shortcuts, typeKey.getCaption());
        // When document.isTypeFixed() is true the type button stays disabled and gets no listener.
        if (document.isTypeFixed()) {
            invoiceTypeButton.setEnabled(false);
        } else {
            invoiceTypeButton.setEnabled(true);
            invoiceTypeButton.addActionListener(new InvoiceTypeListener(this));
        }

        document.addListener(new DocumentActionListener(this));

        // Like the amount row, the type row is left out as a whole for packaging-only documents,
        // so the grid keeps rows of three.
        if (!document.isPackagingOnly()) {
            formPanel.add(invoiceTypeLabel);
            formPanel.add(invoiceTypeName);
            formPanel.add(invoiceTypeButton);
        }

        registeredCustomerButton.addActionListener(new RegisteredCustomerListener(this));

        paymentFormButton.addActionListener(this);

        
        /* dane kontrahenta ewidencjonowanego */
        if (!newDocument) {

            // Only for an existing document. isLoyaltyCard() picks which customer card lookup is used. A
            // lookup failure leaves customer null and nothing is applied.
            CustomerCard customer = null;

            if (InvoiceWindowServices.look().isLoyaltyCard()) {
                try {
                    customer = InvoiceWindowServices.backOffice().customerCards().getLoyaltyCard();
                } catch (DataException ex) {
                    ex.printStackTrace();
                }

            } else {
                try {
                    customer = InvoiceWindowServices.backOffice().customerCards().getReaderCard();
                } catch (DataException ex) {
                    AppLauncher.getLogger().log(Level.SEVERE, ex.getMessage());
                }

            }

            // Only a card that was found overwrites the registered customer code and number. The
            // field below shows whatever getRegisteredCustomer() returns in either case.
            if (customer != null) {
                document.setRegisteredCustomer(customer.getCustomerCode(), customer.getNumber());
            }

        }

        /* Panel dane kontrahenta ewidencjonowanego */
        registeredCustomerField.setText(document.getRegisteredCustomer());
        registeredCustomerField.setFont(InvoiceWindowServices.look().getTextFont());
        registeredCustomerLabel.setFont(InvoiceWindowServices.look().getLabelFont());

        formPanel.add(registeredCustomerLabel);
        formPanel.add(registeredCustomerField);
        formPanel.add(registeredCustomerButton);
        /* Panel dane kontrahenta ewidencjonowanego*/

        cashPaidPanel.add(new JLabel(" "));
        cashPaidField.setFont(InvoiceWindowServices.look().getTextFont());
        cashPaidPanel.add(cashPaidField);
        cashPaidPanel.add(new JLabel(" "));
        LayoutHelper.makeCompactGridIfSpring(cashPaidPanel, 3, 1, 0, 0, 0, 0);

        /* Panel tekst przycisku Zapłacono Kasa */
        cashPaidButton = reporter.createButton(Icons.BUTTON, buttonStyle);
        cashPaidButton.setText(Messages2.getInstance().getString("TVEInvoiceVAT.Zaplacono_w_kasie"));
        cashPaidButton.assignShortcut(paidKey.getKeyStroke(), shortcuts, paidKey.getCaption());
        cashPaidButton.addActionListener(this);
        /* Panel tekst przycisku Zapłacono Kasa */

        JLabel label_7 = new JLabel(Messages2.getInstance().getString("TVEDocDescriptions.Komentarz"));
        label_7.setFont(InvoiceWindowServices.look().getLabelFont());

        JPanel labelPanel_3 = new JPanel(new SpringLayout());
        labelPanel_3.add(new JLabel(" "));
        commentField.setFont(InvoiceWindowServices.look().getTextFont());
        labelPanel_3.add(commentField);
        labelPanel_3.add(new JLabel(" "));
        LayoutHelper.makeCompactGridIfSpring(labelPanel_3, 3, 1, 0, 0, 0, 0);

        // The comment button leads through actionPerformed to editComment.
        commentButton.addActionListener(this);

        formPanel.add(label_7);
        formPanel.add(labelPanel_3);
        formPanel.add(commentButton);

        // Each branch adds exactly three cells. With showFuelData alone, the hidden hiddenField1 and hiddenField2 fields fill the
        // first two cells so that fuelButton stays in the third column.
        if (showFuelData || editingIssued) {
            hiddenField1 = new JTextField("");
            hiddenField1.setVisible(false);
            hiddenField2 = new JTextField("");
            hiddenField2.setVisible(false);
            if (showFuelData && editingIssued)
            {
                formPanel.add(new JLabel(Messages2.getInstance().getString("TVEInvoice.Wydruk_jako_duplikat")));
                formPanel.add(duplicateBox);
                formPanel.add(fuelButton);
            } else if (showFuelData)
            {
                formPanel.add(hiddenField1);
                formPanel.add(hiddenField2);
                formPanel.add(fuelButton);
            } else if (editingIssued) { // zaznaczanie duplikatu
                formPanel.add(new JLabel(Messages2.getInstance().getString("TVEInvoice.Wydruk_jako_duplikat")));
                formPanel.add(duplicateBox);
                formPanel.add(new JLabel(""));
            }
        }

        // Dodanie pól edycyjnych do formatki 
        termLabel.setFont(InvoiceWindowServices.look().getLabelFont());
        // The term row is added here every time. updateTotals, which runs twice at the end of this
        // method, either removes it or moves it to the end of formPanel, depending on whether a
        // transfer is selected.
        formPanel.add(termLabel);
        formPanel.add(termPanel);

        formPanel.add(termButton);

        if (editingIssued) {

            // The plant-passport row is label, empty cell and button, three cells like every other
            // row. It appears only for issued invoices whose document reports passports for
            // (false, false).
            if (document.hasPlantPassports(false, false)) {
                formPanel.add(new JLabel(Messages2.getInstance().getString("TVEInvoice.Paszporty_roslin") + ":"));
                formPanel.add(new JLabel(""));
                final ActionButton plant = null;
                ActionButton plantProps = reporter.createButton(Icons.PLANT_PASSPORTS, buttonStyle);
                plantProps.setText(Messages2.getInstance().getString("TVEInvoice.Paszporty_roslin"));
                plantProps.assignShortcut(KeyShortcuts.PLANT_PASSPORTS.getKeyStroke(), shortcuts, KeyShortcuts.PLANT_PASSPORTS.getCaption());
                plantProps.addActionListener(new PlantPassportsListener(this));
                formPanel.add(plantProps);
            }
        }

        // getScreenSize() may be null; the screen size from reporter is used then.
        Dimension d = InvoiceWindowServices.look().getScreenSize();

        if (d == null) {
            d = reporter.getScreenSize2();
        }

        // The same width is used as the thickness of both scroll bars: the height of the
        // horizontal bar and the width of the vertical bar.
        int barWidth = InvoiceWindowServices.look().getScrollBarWidth();

        formScrollPane = new JScrollPane(formPanel);
        formScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        formScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        formScrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(0, barWidth));
        formScrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(barWidth, 0));

        // A screen smaller than 1152 wide and also smaller than 864 high gets a fixed scroll-pane
        // size of the screen minus 10 by minus 120. For example, 1024x768 gives 1014x648. If
        // either dimension reaches its limit, that sizing is skipped and makeCompactGridIfSpring
        // is called on the scroll pane instead.
        if (!(d.height >= 864 || d.width >= 1152)) {
            final Dimension dimension = new Dimension(d.width - 10, d.height - 120);
            formScrollPane.setSize(dimension);
            formScrollPane.setPreferredSize(dimension);
            formScrollPane.setMaximumSize(dimension);
        } else {
            LayoutHelper.makeCompactGridIfSpring(formScrollPane, formPanel.getComponentCount() / 3, 3, 5, 5, 5, 5);
        }

        // The form goes in the centre of the content pane and the button row in the south. In the
        // flow panel, accept comes first, then the optional correction button, then cancel.
        host.contentPane().setLayout(new BorderLayout());
        host.contentPane().add(formScrollPane, "Center");

        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(acceptButton);
        try {
            // The correction button appears only when editingIssued and isRecipientEditable() are true and isCorrected() is false. A
            // failure here is logged and the rest of the panel is still built.
            if (editingIssued && document.isRecipientEditable()) {

                if (!document.isCorrected()) {
                    final KeyShortcut sc = KeyShortcuts.CORRECTION;
                    correctionButton = reporter.createButton(Icons.CORRECTION, ButtonStyle.ICON_ON_LEFT);
                    correctionButton.assignShortcut(sc.getKeyStroke(), shortcuts, sc.getCaption());
                    correctionButton.setText(Messages2.getInstance().getString("TVEInvoice.Korekta"));
                    correctionButton.addActionListener(new CorrectionListener(this));
                    buttonPanel.add(correctionButton);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(AppLauncher.getLogger() != null) {
                AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
            }
        }
        buttonPanel.add(cancelButton);
        host.contentPane().add(buttonPanel, "South");

        //Zaznaczanie wybranych form płatności
        fillSelectedPayments();
        //Ustawienie domyślnej formy płatności
        selectDefaultPayment();

        // The selection is filled in before this call: paid forms are marked first, then the
        // default form is added without clearing them. updateFieldStates and updateTotals both
        // read the selection through hasPaymentType, for example to decide whether the term row is
        // shown.
        updateFieldStates();

        // updateTotals runs twice. This first call lays out the grid for the current selection.
        // The second call, at the end of the method, runs after the editingIssued locks are
        // applied and the term is written, so the due date follows the term that was written into
        // termField.
        updateTotals();

        // When editingIssued is true, recipient and payer cannot be changed from this window; the tooltips
        // explain this.
        if (editingIssued == true) {
            changePayerButton.setEnabled(false);
            changePayerButton.setToolTipText(Messages2.getInstance().getString("TVEInvoice.W_celu_zmiany_platnika_wykonaj_korekte_faktury"));
            changeRecipientButton.setEnabled(false);
            changeRecipientButton.setToolTipText(Messages2.getInstance().getString("TVEInvoice.W_celu_zmiany_kontrahenta_wykonaj_korekte_faktury"));
        }

        //Ustalenie terminu płatności
        if (!document.getRecipientSession().isPaymentTermFixed() && hasPaymentType(Arrays.asList(PaymentType2.MONEY_TRANSFER))) {
            // The term is filled only when getRecipientSession().isPaymentTermFixed() is false and a transfer is selected. With editingIssued
            // it comes from getPaymentDays(), otherwise from getRecipientSession().getPaymentTermDays().
            if (editingIssued) {
                termField.setText(String.valueOf(document.getPaymentDays())); // Korekta
            } else {
                int days = document.getRecipientSession().getPaymentTermDays();
                termField.setText(String.valueOf(days));
            }
        }

        // Odswiezanie informacji o kwotach na fakturze.
        updateTotals();

    }

    /**
     * Marks every listed form that matches a payment already recorded on the document in getPaymentSummaries().
     * Forms match when their keys compare equal, and only the first matching index is marked. Does
     * nothing when getPaymentSummaries() is null or empty.
     */
    private void fillSelectedPayments() {
        if (document.getPaymentSummaries() == null || document.getPaymentSummaries().size() == 0) {
            return;
        }
        try {
            String[] paymentNames = new String[paymentItems.length];
            for (int k = 0; k < paymentItems.length; k++) {
                paymentNames[k] = paymentItems[k].getName();
            }

            //Zaznaczenie opłaconych form
            for (PaymentSummary pi : (ArrayList<PaymentSummary>) document.getPaymentSummaries()) {

                // Each entry of each summary is matched against paymentItems by id, and only the
                // first matching index is marked. refreshPaymentText runs after every match, so
                // the text area grows one name at a time.
                Iterator<PaymentEntry> paymentIter = pi.getEntryList().iterator();
                while (paymentIter.hasNext()) {
                    PaymentEntry payment = paymentIter.next();

                    for (int k = 0; k < paymentItems.length; k++) {
                        if (paymentItems[k].getId().compareTo(payment.getPaymentForm().getId()) == 0) {
                            PaymentFormDialog.selectedForms.put(k, true);
                            refreshPaymentText();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure is printed, and the marks already set stay in the shared map.
            e.printStackTrace();
        }
    }

    /**
     * Joins the names of all selected keys with ", " in the map's iteration order. Example:
     * {0:true, 1:false, 2:true} with names Cash, Card, Transfer gives "Cash, Transfer". A selected
     * key that has no name entry appends "null", because StringBuilder writes a null String that
     * way.
     */
    final void refreshPaymentText() {
        StringBuilder sb = new StringBuilder();
        for (Entry<Integer, Boolean> entry : PaymentFormDialog.selectedForms.entrySet()) {
            Integer itemID = entry.getKey();
            boolean itemSelected = entry.getValue();
            if (itemSelected) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(PaymentFormDialog.formNames.get(itemID));
            }
        }
        paymentFormArea.setText(sb.toString());
    }

    /**
     * Sets which controls may be used. Under hasCustomerIdsOnly(), recipient and payer can be changed only while
     * getRecipientCustomer() is null. Under editingIssued, each control follows its access right. recipientText and payerText always end up
     * read-only.
     */
    protected void updateFieldStates() {
        if (document.hasCustomerIdsOnly()) {
            // Here one flag controls both change buttons: once a recipient exists on the document,
            // neither the recipient nor the payer can be changed.
            boolean payerAllowed = document.getRecipientCustomer() == null;
            changeRecipientButton.setEnabled(payerAllowed);
            changePayerButton.setEnabled(payerAllowed);

            if (editingIssued) {
                paymentFormButton.setEnabled(false);
                termButton.setEnabled(false);
                termField.setEnabled(false);
            } else {
                paymentFormButton.setEnabled(true);
                termButton.setEnabled(true);
                termField.setEnabled(true);
            }

        } else if (editingIssued) {
            // When editing an issued invoice, the comment field is reloaded from the document and
            // stays editable, while the form and term controls start disabled until the rights
            // below are evaluated.
            commentField.setText(document.getInvoiceComment());
            commentField.setEnabled(true);
            paymentFormButton.setEnabled(false);
            termField.setEnabled(false);
            termButton.setEnabled(false);
            try {

                boolean payerAllowed = true;
                // Right n controls changePayerButton. The same right is checked again after the
                // other buttons are set, so an unavailable n leaves the button disabled either
                // way.
                if (InvoiceWindowServices.rights().getAvailability(AccessRights.n) == AvailabilityState.UNAAVAILABLEE) {
                    payerAllowed = false;
                }
                changePayerButton.setEnabled(payerAllowed);

                boolean buyerAllowed = true;
                boolean termAllowed = true;
                boolean commentAllowed = true;
                boolean paymentTypeAllowed = true;
                if (InvoiceWindowServices.rights().getAvailability(AccessRights.e) == AvailabilityState.UNAAVAILABLEE) {
                    buyerAllowed = false;
                }
                // Without a card form, the operator's availability of right i decides: anything
                // other than AVAILABLE locks the term field, and UNAAVAILABLEE also locks the
                // payment form and term button. With a card form, isNotBlocked() decides both.
                AvailabilityState ass = InvoiceWindowServices.operatorRights().getAvailability(AccessRights.i);
                if (hasPaymentType(Arrays.asList(PaymentType2.CARD))) {
                    paymentTypeAllowed = isNotBlocked();
                    termAllowed = isNotBlocked();
                } else {
                    if (ass != AvailabilityState.AVAILABLE) {
                        termAllowed = false;
                    }
                    if (ass == AvailabilityState.UNAAVAILABLEE) {
                        paymentTypeAllowed = false;
                    }
                }

                if (InvoiceWindowServices.rights().getAvailability(AccessRights.m) == AvailabilityState.UNAAVAILABLEE) {
                    commentAllowed = false;
                }

                changeRecipientButton.setEnabled(buyerAllowed);
                // fuelButton follows right m.
                fuelButton.setEnabled(commentAllowed);

                paymentFormButton.setEnabled(paymentTypeAllowed);
                // termButton follows paymentTypeAllowed, not termAllowed. Only termField itself
                // follows termAllowed.
                termButton.setEnabled(paymentTypeAllowed);
                termField.setEnabled(termAllowed);

                if (InvoiceWindowServices.rights().getAvailability(AccessRights.n) == AvailabilityState.UNAAVAILABLEE) {
                    changePayerButton.setEnabled(false);
                }

                // The document-level locks come last, so they override whatever the rights set
                // above.
                if (!document.isRecipientEditable()) {
                    lockRecipient();
                }
                if (!document.isPayerEditable()) {
                    lockPayer();
                }
                if (!document.isPaymentFormEditable()) {
                    paymentFormButton.setEnabled(false);
                    lockPaymentTerm();
                }

            } catch (Exception e) {
                // If any rights lookup throws, the remaining settings are skipped, and each
                // control keeps the state it had when the failure happened.
                e.printStackTrace();
            }
        }

        recipientText.setEditable(false);
        payerText.setEditable(false);
    }

    /**
     * ActivationTask is queued on the event thread only when editingIssued is false and the window becomes
     * active. termField asks for focus either way.
     */
    @Override
    public void setLocked(boolean activated) {
        if (!editingIssued && activated) {
            EventQueue.invokeLater(new ActivationTask(this));
        }
        termField.requestFocusInWindow();
    }

    /**
     * Clears the shortcut bindings, registers shortcuts, then binds shortcut m to ShortcutAction.
     */
    @Override
    public void applyParams() {
        InvoiceWindowServices.shortcuts().release();
        InvoiceWindowServices.shortcuts().activate(shortcuts);
        shortcuts.bind(KeyShortcuts.ACCEPT.getKeyStroke(), new ShortcutAction(this));
    }

    /**
     * Changes the recipient. First, right f is checked if a recipient already exists. Then a
     * non-empty plate may be copied, and the user is asked to confirm if the session already holds
     * a customer. After that come the license plate, the NIP and finally the customer editor, each
     * tried only while editedOk is false. Afterwards the recipient may be taken from the sale
     * session, a discount card may be picked, the payer is derived, the payment forms are reloaded
     * and the term is recomputed.
     */
    @Override
    void onCustomerChange() {

        boolean canEdit = true;

        // Right f is asked for only when a recipient is already set. Choosing the first recipient
        // needs no right.
        if (document.getRecipientCustomer() != null) {
            canEdit = InvoiceWindowServices.operatorRights()
                    .checkRight(AccessRights.f, Messages2.getInstance()
                            .getString("TVEInvoice.Zmiana_danych_klienta_na_fakturze"));
        }

        if (!canEdit) {
            return;
        }

        // With isSaleCustomer on and a recipient set, a non-empty license plate from the sale
        // session is copied to the document before anything else changes.
        if (InvoiceWindowServices.options().isSaleCustomer()) {
            if (document.getRecipientCustomer() != null) {
                if (document.getSaleTransaction().getCustomerSession().getLicensePlate() != null && document.getSaleTransaction().getCustomerSession().getLicensePlate().length() > 0) {
                    document.setPlateNumber(document.getSaleTransaction().getCustomerSession().getLicensePlate());
                }
            }
        }

        boolean editedOk = false;

        // Works on getRecipientSession() for hasCustomerIdsOnly() or isImported() documents, otherwise on the transaction's session.
        DatabaseSession ds;
        if (document.hasCustomerIdsOnly() || document.isImported()) {
            ds = document.getRecipientSession();
        } else {
            ds = document.getSaleTransaction().getCustomerSession();
        }
        // Holds the session's server id from before the change. It is later compared with the new
        // recipient id to decide whether the term is reset. It stays null when the session had no
        // customer, or when the question was skipped for a parked receipt, and null always counts
        // as a change.
        DocumentHeader customerOnServer = null;
        try {

            boolean suspendedTransactionIsReceipt = InvoiceWindowServices.options().isParkedReceipt();
            if (ds.getCustomer() != null) {
                // The question is skipped only when there is a transaction, parked receipts are
                // configured and that transaction is a ReceiptTransaction. In every other case the
                // user must confirm replacing the existing recipient.
                if(document.getSaleTransaction() == null || !suspendedTransactionIsReceipt || (document.getSaleTransaction().getTransaction() == null 
                        || !(document.getSaleTransaction().getTransaction() instanceof ReceiptTransaction ))) {
                    customerOnServer = ds.getServerCustomerId();
                    String message = Messages2.getInstance().getString("TVEInvoiceVAT.Zmiana_wybranego_wczesniej_odbiorcy_skutkowac");
                    Answer answer = reporter.confirm(Messages2.getInstance().getString("TVEInvoiceVAT.Uwaga"), message);
                    if (answer != Answer.YES) {
                        // A refusal returns before any session, document or view changes, so
                        // everything stays as it was.
                        return;
                    }
                }
                
            }
        } catch (Exception e) {
            // A failure during this check is logged, and the change continues as if the user had
            // confirmed.
            e.printStackTrace();
            AppLauncher.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

        // pobieranie samochodu
        boolean promptForLicensePlate = (InvoiceWindowServices.isFleetPlates() && InvoiceWindowServices.look().isAskPlate());
        if (promptForLicensePlate) {
            TextInputDialog licLpld = new TextInputDialog(reporter, KeyShortcuts.OK, Icons.DIALOG_OK,
                    KeyShortcuts.CANCEL, Icons.DIALOG_CANCEL, InvoiceWindowServices.look().getTextFont(),
                    Messages2.getInstance().getString("TVEReceipt.Wprowadz_numer_rejestracyjny"), "", "",
                    InvoiceWindowServices.look().getInputFont());
            reporter.openWindow(licLpld, true);

            try {

                DocumentHeader customerOnServer2 = null;
                if (ds.getCustomer() != null) {
                    customerOnServer2 = ds.getCustomer().getId();
                }

                // The plate is also stored in the session values under CarLicensePlate. The key is
                // removed at the end of this method, so it exists only while the change is in
                // progress.
                reporter.getSessionValues().put("CarLicensePlate", licLpld.getText());
                ds.setCustomerByPlate(licLpld.getText(), new CustomerChangeHandler(this, customerOnServer2), false);
                editedOk = true;

            } catch (CustomerApplyException ce) {
                // Plate not found and plate not selected are only logged. editedOk stays false, so
                // the NIP step follows. Any other error code is shown to the user.
                if (ce.getCode() == CustomerErrorCode.LICENSE_PLATE_NOT_FOUND) {
                    AppLauncher.getLogger().log(Level.WARNING, ce.toLogText());
                } else if (ce.getCode() == CustomerErrorCode.LICENSE_PLATE_NOT_SELECTED) {
                    AppLauncher.getLogger().log(Level.WARNING, ce.toLogText());
                } else {
                    reporter.reportError(ce.getMessage(), ce.getMessage(), ce);
                }
            } catch (Exception e2) {
                reporter.reportError(e2.getMessage(), e2.getMessage(), e2);
            }
        }
        // enteredNIP stays empty unless the NIP dialog was confirmed with non-blank text. The
        // editor step reads it to search the editor by NIP and to try the NIP once more.
        String enteredNIP = "";
        if (!editedOk) {
            if (asksForNip()) {
                final TextInputDialog inputDialog = new TextInputDialog(reporter, KeyShortcuts.OK, Icons.DIALOG_OK,
                        KeyShortcuts.CANCEL, Icons.DIALOG_CANCEL, InvoiceWindowServices.look().getTextFont(),
                        "Wprowadź NIP", "", "",
                        InvoiceWindowServices.look().getInputFont());
                reporter.openWindow(inputDialog, true);

                // Cancelling, or entering only blanks, skips the NIP path, and control falls
                // through to the editor with enteredNIP still empty.
                if (inputDialog.isConfirmed() && inputDialog.getText().trim().length() > 0) {

                    DocumentHeader customerOnServer2 = null;
                    if (ds.getCustomer() != null) {
                        customerOnServer2 = ds.getCustomer().getId();
                    }

                    enteredNIP = inputDialog.getText();
                    
                    final ValidationPolicy nipPolicy =  getNipPolicy();
                    
                    // Policy NO skips the check. For a NIP with result.polish true and result.checkDigitValid false,
                    // WARNING asks and YES refuses.
                    if (enteredNIP.length() > 0 && nipPolicy != ValidationPolicy.NO) {
                        NipCheckResult result = CustomerEditorFactory.checkNip(enteredNIP);
                        if (result.polish && !result.checkDigitValid) {
                            boolean cancel = false;
                            if (nipPolicy == ValidationPolicy.WARNING) {
                                Answer answer = reporter.confirm(Messages2.getInstance().getString("TVEInvoiceVAT.Bledny_numer_nip"), Messages2.getInstance().getString("TVEInvoiceVAT.Numer_nip_jest_nieprawidlowy_czy_kontynowac"));
                                cancel = answer == Answer.NO;
                            } else {
                                reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Numer_nip_jest_nieprawidlowy"), Messages2.getInstance().getString("TVEInvoiceVAT.Numer_nip_jest_nieprawidlowy"));
                                cancel = true;
                            }
                            if (cancel) {
                                return;
                            }
                        }
                    }
                    
                    try {
                        // On the recipient path setCustomerByNip gets true as its last argument;
                        // the payer path passes false.
                        ds.setCustomerByNip(enteredNIP, new CustomerChangeHandler(this, customerOnServer2), true);
                        editedOk = true;
                    } catch (CustomerApplyException ce) {
                        // An unknown NIP falls back to InvoiceWindowServices.dialogs().chooseCustomerForNip. Other error codes leave
                        // editedOk false, so the editor is used.
                        if (ce.getCode() == CustomerErrorCode.NIP_NOT_FOUND) {
                            editedOk = InvoiceWindowServices.dialogs().chooseCustomerForNip(reporter, ds, enteredNIP);
                        }
                    }
                }
            }
        }

        // nie podano nipu wywołaj edytor
        if (!editedOk) {
            Object itemToSelect = null;
            // The editor is created even after a NIP was tried, because the NIP attempt is
            // repeated against it once. It is opened only if that attempt also fails and
            // canPickFromList() allows it.
            DialogWindow buyerEditor = ExtensionPoints.getCustomerEditors().createCustomerEditor(reporter, ds, CustomerFilters.forRecipient(), "Wybierz odbiorcę");
            CustomerEditor editor = (CustomerEditor) buyerEditor;
            if (enteredNIP.length() > 0) {
                editor.findByNip(enteredNIP);
                try {

                    DocumentHeader customerOnServer2 = null;
                    if (document.getRecipientSession().getCustomer() != null) {
                        customerOnServer2 = document.getRecipientSession().getCustomer().getCustomerId();
                    }
                    ds.setCustomerByNip(enteredNIP, new CustomerChangeHandler(this, customerOnServer2), true);
                    editedOk = true;

                } catch (CustomerApplyException ce) {
                    if (ce.getCode() == CustomerErrorCode.NIP_NOT_FOUND) {
                        editedOk = InvoiceWindowServices.dialogs().chooseCustomerForNip(reporter, document.getRecipientSession(), enteredNIP);
                    }
                }
            }

            // The editor opens only when nothing has been applied yet and canPickFromList() returns true.
            if (!editedOk && canPickFromList()) {
                reporter.openWindow(buyerEditor, true);
            }
        }

        boolean discountEligiblePayerSelected = false; // Flaga oznaczająca że ceny (ze strategii rabatowych) mogą być aktualizowane
        // ze względu na rabatowość kontrahenta.
        if (InvoiceWindowServices.saleListeners().isSaleEvents() && !document.hasCustomerIdsOnly()) {
            // Sends a RECEIPT change event to the transaction when saleListeners().isSaleEvents() is on and the document
            // is not hasCustomerIdsOnly().
            document.getSaleTransaction().getTransaction().onIssuedAsInvoice(new DocumentChangeEvent(document.getSaleTransaction(), DocumentType2.eReceipt));
        }

        if (document.getSaleTransaction() != null) {

            // The recipient is copied from the sale session in two cases: isSaleCustomer is off
            // and both sides are set (the document's recipient is overwritten), or the document
            // has no recipient yet. Either copy makes the discount-card step below run.
            if (!InvoiceWindowServices.options().isSaleCustomer()
                    && document.getRecipientCustomer() != null
                    && document.getSaleTransaction().getCustomerSession().getCustomer() != null) {
                document.setRecipientCustomer(document.getSaleTransaction().getCustomerSession().getCustomer());
                discountEligiblePayerSelected = true;
            } else if (document.getRecipientCustomer() == null && document.getSaleTransaction().getCustomerSession().getCustomer() != null) {
                document.setRecipientCustomer(document.getSaleTransaction().getCustomerSession().getCustomer());
                discountEligiblePayerSelected = true;
            }

        }

        //Należy teraz wybrać ustawienia kontrahenta,
        //zgodnie z terminem ważności karty rabatowej.
        if (discountEligiblePayerSelected) {
            // Picks one of getRecipientCustomer()'s getCardCount() settings. A setting qualifies when getValidUntil() is null or getValidUntil().compareTimeTo(now)
            // >= 0, and the first qualifying one is taken. One with null getValidUntil() replaces the pick and
            // ends the loop. Otherwise a later one replaces the pick when the picked getValidUntil().compareTimeTo(its
            // getValidUntil()) is below 0.
            if (InvoiceWindowServices.saleListeners().isCardDiscounts() && document.getRecipientCustomer() != null) {
                CalendarDate now = DateFormatter.calendarDateNow();

                // -1 means no card setting has qualified yet. If it is still -1 after the loop, no
                // card is applied.
                int selectedSettingsIndex = -1;
                //Ustawienia automatycznie wybranego kontrahenta.
                for (int i = 0; i < document.getRecipientCustomer().getCardCount(); i++) {
                    try {
                        Customer3 settings = document.getRecipientCustomer().getCard(i);

                        if (settings.getDate() == null || settings.getDate().compareTimeTo(now) >= 0) {
                            if (selectedSettingsIndex == -1) {
                                selectedSettingsIndex = i;
                            } else if (settings.getDate() == null) { //Karta nie ma terminu ważności.
                                selectedSettingsIndex = i;
                                break;
                            } else if (document.getRecipientCustomer().getCard(selectedSettingsIndex).getValidUntil().compareTimeTo(settings.getDate()) < 0) {
                                selectedSettingsIndex = i;
                            }
                        }
                    } catch (CustomerApplyException e) {
                        e.printStackTrace();
                    }
                }

                if (selectedSettingsIndex > -1) {
                    try {
                        Customer3 settings = document.getRecipientCustomer().getCard(selectedSettingsIndex);

                        // The picked card's code is applied to the sale session. A failure is only
                        // printed, and the recipient change stands.
                        document.getSaleTransaction().getCustomerSession().setCustomerByCard(settings.getCode(), null, false, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (document.getSaleTransaction() != null) {
            // With a transaction, the document derives the payer itself through
            // updatePayerFromRecipient(false).
            document.updatePayerFromRecipient(false);
        } else {
            try {
                // Without a transaction, the payer is derived from the recipient. It comes from
                // getPayerId()'s header (dropped when isInactive() is true), from the recipient itself when isPayer() is
                // true, or is reloaded when getPayerCustomer()'s key equals the recipient's.
                if (document.getRecipientCustomer() != null) {
                    Customer as = null;
                    if (document.getPayerCustomer() == null) {
                        DocumentHeader headerPlatnik = document.getRecipientCustomer().getPayerId();
                        if (headerPlatnik != null) {
                            as = InvoiceWindowServices.backOffice().customers().get(headerPlatnik);
                            if (as != null && as.isInactive()) {
                                as = null;
                            }
                        } else if (document.getRecipientCustomer().isPayer()) {
                            as = document.getRecipientCustomer();
                        }

                    } else {
                        if (document.getRecipientCustomer().getId().compareTo(document.getPayerCustomer().getId()) == 0) {
                            as = InvoiceWindowServices.backOffice().customers().get(document.getPayerCustomer().getId());
                        }
                    }

                    if (as != null) {
                        boolean changePayer = true;
                        VatStatus at = as.getVatStatus();
                        // Active or exempt VAT status sets the payer without a question. Otherwise
                        // the non-VAT policy decides: YES blocks, WARNING asks and only a NO
                        // answer blocks, and any other policy sets the payer.
                        if (at == VatStatus.ZarejestrowanyJakoCzynny || at == VatStatus.ZarejestrowanyJakoZwolniony) {
                            // ok, odbiorca jest poprawnym podatnikiem vat
                        } else {
                            ValidationPolicy policy = InvoiceWindowServices.backOffice().invoiceSettings().getNonVatPayerPolicy(); // polityka zapisu faktury dla odbiorcy nie będącego vatowcem
                            if (policy == ValidationPolicy.YES) {
                                // niedozwolone wystawianie faktur dla nie czynnych vatowców
                                changePayer = false;
                            } else if (policy == ValidationPolicy.WARNING) {
                                //pytanie                     
                                Answer a = InvoiceWindowServices.operatorRights().askYesNo(Messages2.getInstance().getString("TVEInvoiceVAT.Pytanie"), Messages2.getInstance().getString("TVEInvoiceVAT.Wybrany_kontrahent_nie_jest_czynnym"));
                                changePayer = a != Answer.NO;
                            }
                        }
                        if (changePayer) {
                            document.setPayerCustomer(as);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reloading marks every listed form unselected. selectDefaultPayment runs below only when
        // the recipient changed, so when the recipient stays the same every listed form remains
        // unselected and onBeforeAccept will ask for a form.
        loadPaymentForms(document, paymentForms);
        // dni keeps the current term unless the recipient changed.
        String dni = termField.getText();
        try {
            DocumentHeader payer = document.getRecipientSelection().getCustomerId();
            // A new or different payer resets the term to "0". When the default form is a
            // transfer, the term becomes getRecipientSession().getPaymentTermDays() instead.
            if (payer != null && (customerOnServer == null || payer.compareTo(customerOnServer) != 0)) {
                // nastąpiła zmiana odbiorcy
                dni = "0";
                selectDefaultPayment();
                if (hasPaymentType(Arrays.asList(PaymentType2.MONEY_TRANSFER))) {
                    dni = Integer.toString(document.getRecipientSession().getPaymentTermDays());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both texts are rebuilt from the selection objects, so they reflect whatever the plate,
        // NIP or editor path applied.
        recipientText.setText(document.getRecipientSelection().getDisplayName() + addressText(null, null, document.getRecipientSelection()));
        payerText.setText(document.getPayerSelection().getDisplayName() + addressText(null, null, document.getPayerSelection()));
        amountField.setText(document.getAmountDue().toStringFormatted("0.00"));

        updateTotals();
        // termField is written after updateTotals, so this value replaces the "0" that
        // updateTotals writes when no transfer is selected. The due date is not recomputed at this
        // point.
        termField.setText(dni);

        host.refreshContent();

        reporter.getSessionValues().remove("CarLicensePlate");

        // The reload callback runs last, after the view has been refreshed and the plate key
        // removed.
        if (callback != null) {
            callback.reload();
        }
    }

    /**
     * Edits the recipient through the extension editor when one exists. After editing, if the
     * recipient differs from initialRecipientId or from initialRecipient, recipientChanged() runs; with showFuelData, the five getFuelInfo() fields are also
     * cleared.
     */
    @Override
    void onCustomerEdit() {
        // Right e is checked here every time, whereas onPayerChange checks its right only for
        // issued invoices.
        boolean editOk = InvoiceWindowServices.operatorRights()
                .checkRight(AccessRights.e, Messages2.getInstance().getString("TVEInvoice.Zmiana_danych_klienta_na_fakturze"));

        if (!editOk) {
            return;
        }
        try {
            Object itemToSelect = null;
            DialogWindow buyerEditor;
            // The extension's editor is used when one is registered, otherwise the built-in editor
            // from dialogs().
            if (ExtensionPoints.getCustomerEditors() != null) {
                buyerEditor = ExtensionPoints.getCustomerEditors().createCustomerEditor(reporter, document.getRecipientSelection(), CustomerFilters.forRecipient(), "Wybierz odbiorcę");
            } else {
                buyerEditor = InvoiceWindowServices.dialogs().createCustomerEditor(reporter, document.getRecipientSelection(), CustomerFilters.forRecipient(), "Wybierz odbiorcę");
            }
            reporter.openWindow(buyerEditor, true);

            DocumentHeader customerHeader = document.getRecipientSelection().getCustomerId();
            // The id comparison comes first. Only when the ids match is the full customer data
            // compared with the snapshot, so edits to the same customer's details also count as a
            // change.
            if (initialRecipientId.compareWith(customerHeader) != 0) {
                recipientChanged();
                if (showFuelData) {
                    document.getFuelInfo().setVehicleNumber("");
                    document.getFuelInfo().setRegistration("");
                    document.getFuelInfo().setCardVat("");
                    document.getFuelInfo().setInvoiceNumber("");
                    document.getFuelInfo().setCardId("");
                }
            } else if (initialRecipient != null && !CustomerEditorFactory.isSameCustomer(document.getRecipientSession().getCustomer(), initialRecipient)) {
                recipientChanged();
            }

            recipientText.setText(document.getRecipientSelection().getDisplayName() + addressText(null, null, document.getRecipientSelection()));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while editing is printed and shown with its localized message.
            // recipientText then keeps its previous text.
            reporter.reportError(Messages2.getInstance().getString("TVEInvoice.Blad_podczas_edycji_danych_klienta"), e.getLocalizedMessage());
        }

    }

    /**
     * Changes the payer. The access right is checked only when editingIssued is true. The order is license
     * plate, then NIP on getPayerSession(), then the payer editor.
     */
    @Override
    void onPayerChange() {

        if (editingIssued) {
            boolean editOk = InvoiceWindowServices.operatorRights()
                    .checkRight(AccessRights.n, Messages2.getInstance().getString("TVEInvoice.Zmiana_danych_klienta_na_fakturze"));
            if (!editOk) {
                return;
            }
        }

        boolean successfulEdit = false;
        // pobieranie samochodu
        boolean promptForLicensePlate = (InvoiceWindowServices.isFleetPlates() && InvoiceWindowServices.look().isAskPlate());
        if (promptForLicensePlate) {
            TextInputDialog licLpld = new TextInputDialog(reporter, KeyShortcuts.OK, Icons.DIALOG_OK,
                    KeyShortcuts.CANCEL, Icons.DIALOG_CANCEL, InvoiceWindowServices.look().getTextFont(),
                    Messages2.getInstance().getString("TVEReceipt.Wprowadz_numer_rejestracyjny"), "", "",
                    InvoiceWindowServices.look().getInputFont());
            reporter.openWindow(licLpld, true);

            try {
                // The plate is applied only when the dialog was confirmed with non-blank text.
                // Otherwise successfulEdit stays false and the NIP step follows.
                if (licLpld.isConfirmed() && licLpld.getText().trim().length() > 0) {
                    DocumentHeader customerOnServer = null;
                    if (document.getPayerSession().getCustomer() != null) {
                        customerOnServer = document.getPayerSession().getCustomer().getCustomerId();
                    }

                    reporter.getSessionValues().put("CarLicensePlate", licLpld.getText());
                    // Applied to getPayerSession() with false as the last argument, while the recipient path
                    // passes true.
                    document.getPayerSession().setCustomerByPlate(licLpld.getText(), new CustomerChangeHandler(this, customerOnServer), false);
                    successfulEdit = true;
                }
            } catch (CustomerApplyException ce) {
                if (ce.getCode() == CustomerErrorCode.LICENSE_PLATE_NOT_FOUND) {
                    AppLauncher.getLogger().log(Level.WARNING, ce.toLogText());
                } else if (ce.getCode() == CustomerErrorCode.LICENSE_PLATE_NOT_SELECTED) {
                    AppLauncher.getLogger().log(Level.WARNING, ce.toLogText());
                } else {
                    reporter.reportError(ce.getMessage(), ce.getMessage(), ce);
                }
            } catch (Exception e2) {
                reporter.reportError(e2.getMessage(), e2.getMessage(), e2);
            }
        }

        // podanie nipu
        if (!successfulEdit && asksForNip()) {
            // ds is the payer session for the whole NIP path. Both the NIP lookup and the
            // chooseCustomerForNip fallback use it.
            DatabaseSession ds = document.getPayerSession();
            
            final TextInputDialog inputDialog = new TextInputDialog(reporter, KeyShortcuts.OK, Icons.DIALOG_OK,
                    KeyShortcuts.CANCEL, Icons.DIALOG_CANCEL, InvoiceWindowServices.look().getTextFont(),
                    "Wprowadź NIP", "", "",
                    InvoiceWindowServices.look().getInputFont());
            reporter.openWindow(inputDialog, true);

            if (inputDialog.isConfirmed() && inputDialog.getText().trim().length() > 0) {
                DocumentHeader customerOnServer2 = null;
                if (ds.getCustomer() != null) {
                    customerOnServer2 = ds.getCustomer().getId();
                }

                String enteredNIP = inputDialog.getText();
                
                final ValidationPolicy nipPolicy =  getNipPolicy();
                
                if (enteredNIP.length() > 0 && nipPolicy != ValidationPolicy.NO) {
                    NipCheckResult result = CustomerEditorFactory.checkNip(enteredNIP);
                    if (result.polish && !result.checkDigitValid) {
                        boolean cancel = false;
                        if (nipPolicy == ValidationPolicy.WARNING) {
                            Answer answer = reporter.confirm(Messages2.getInstance().getString("TVEInvoiceVAT.Bledny_numer_nip"), Messages2.getInstance().getString("TVEInvoiceVAT.Numer_nip_jest_nieprawidlowy_czy_kontynowac"));
                            cancel = answer == Answer.NO;
                        } else {
                            reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Numer_nip_jest_nieprawidlowy"), Messages2.getInstance().getString("TVEInvoiceVAT.Numer_nip_jest_nieprawidlowy"));
                            cancel = true;
                        }
                        if (cancel) {
                            return;
                        }
                    }
                }
                
                try {
                    ds.setCustomerByNip(enteredNIP, new CustomerChangeHandler(this, customerOnServer2), false);
                    successfulEdit = true;
                } catch (CustomerApplyException ce) {
                    if (ce.getCode() == CustomerErrorCode.NIP_NOT_FOUND) {
                        // An unknown NIP falls back to InvoiceWindowServices.dialogs().chooseCustomerForNip. A recipient who is not a
                        // taxpayer is still accepted, with a message.
                        successfulEdit = InvoiceWindowServices.dialogs().chooseCustomerForNip(reporter, ds, enteredNIP);
                    } else if (ce.getCode() == CustomerErrorCode.CUSTOMER_IS_NOT_TAX_PAYER) {
                        successfulEdit = true;
                        reporter.reportError(ce.getMessage(), ce.getMessage());
                    }

                }
            }

        }

        // The editor opens when the plate and NIP paths both failed or were skipped. Its result is
        // shown in payerText right away and again at the end of the method.
        if (!successfulEdit) {
            Object itemToSelect = null;
            DialogWindow payerEditor;
            if (ExtensionPoints.getCustomerEditors() != null) {
                payerEditor = ExtensionPoints.getCustomerEditors().createCustomerEditor(reporter, document.getPayerSelection(), CustomerFilters.forPayer(), "Wybierz płatnika");
            } else {
                payerEditor = InvoiceWindowServices.dialogs().createCustomerEditor(reporter, document.getPayerSelection(), CustomerFilters.forPayer(), "Wybierz płatnika");
            }
            reporter.openWindow(payerEditor, true);
            payerText.setText(document.getPayerSelection().getDisplayName() + addressText(null, null, document.getPayerSelection()));
        }

        try {
            // sprawdza czy kontrahent uległ zmianie
            if (editingIssued) {
                // When editingIssued is true, selectPayerAgain() runs if the payer differs from initialPayerId or from
                // initialPayer.
                if (initialPayerId.compareWith(document.getPayerSession().getCustomer().getCustomerId()) != 0) {
                    selectPayerAgain();
                } else if (initialPayer != null && !CustomerEditorFactory.isSameCustomer(document.getPayerSession().getCustomer(), initialPayer)) {
                    selectPayerAgain();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        host.refreshContent();

        reporter.getSessionValues().remove("CarLicensePlate");

        payerText.setText(document.getPayerSelection().getDisplayName() + addressText(null, null, document.getPayerSelection()));
    }

    /**
     * Opens the number dialog pre-filled with cashPaidField's text. The result arrives through
     * CashPaidListener.
     */
    public void onCashPaid() {

        CashPaidListener paymentListener = new CashPaidListener(this);

        InvoiceWindowServices.dialogs().askNumber(reporter, "",
                Messages2.getInstance().getString("TVEInvoice.Zaplacono_w_kasie"),
                null, TNumbersFactory.createNumber(cashPaidField.getText()), paymentListener, 2, 5,
                false, false, false, true, true);

        host.refreshContent();
    }

    /**
     * The access right is checked only when editingIssued is true. The dialog repeats until termField holds 999 or
     * less. Then the due date becomes getDocumentDate() plus that many days, e.g. 14 days after the document
     * date.
     */
    public void onPaymentTerm() {
        boolean editOk = !editingIssued || InvoiceWindowServices.operatorRights()
                .checkRight(AccessRights.i, Messages2.getInstance().getString("TVEInvoice.Zmiana_formy_platnosci_na_fakturze"));

        if (!editOk) {
            return;
        }
        PaymentDaysListener paymentListener = new PaymentDaysListener(this);

        // After each dialog the loop reads termField, not a return value. A value above 999, such
        // as 1000, shows an error and reopens the dialog, and 999 is accepted.
        while (true) {
            InvoiceWindowServices.dialogs().askNumber(reporter, "",
                    Messages2.getInstance().getString("TVEInvoice.Termin_platnosci_ilosc_dni"),
                    null, TNumbersFactory.createNumber(termField.getText()), paymentListener, 0, 5,
                    false, false, false, true, true);

            // Text that is not a number makes new Integer throw NumberFormatException. That leaves
            // the method before the due-date update, and actionPerformed prints it.
            int paymentTerm = new Integer(termField.getText()).intValue();
            if (paymentTerm > 999) {
                reporter.reportError(Messages2.getInstance().getString("TVEInvoice.Blad_przy_okreslaniu_ilosci_dni"), Messages2.getInstance().getString("TVEInvoice.Nie_mozna_wybrac_ilosci_dni_wiekszej_od_999"));
                continue;
            }
            break;
        }

        try {
            CalendarDate m = DateFormatter.calendarDateOf(document.getDocumentDate());
            // A non-numeric termField leaves the due date unchanged.
            m.moveByDays(new Integer(termField.getText()).intValue());
            dueDate.setDate(m);
        } catch (NumberFormatException ex) {
        }

        host.refreshContent();
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public Component getView() {
        return null;
    }

    /**
     * Snapshots the five fuel fields before the dialog. Under editingIssued, after OK, fuelDataChanged() runs once for each
     * changed field, so it can run up to five times.
     */
    @Override
    void onFuelChange() {
        // zmiana informacji o tankowaniu

        boolean editFuelInfo = (!editingIssued || InvoiceWindowServices.operatorRights()
                .checkRight(AccessRights.m, Messages2.getInstance().getString("TVEInvoice.Zmiana_informacji_o_tankowaniu_na_fakturze")));
        if (!editFuelInfo) {
            return;
        }
        String nrWozu = "";
        String nrRejestracyjny = "";
        String vatKarty = "";
        String idKartyFlotowej = "";
        String nrFaktury = "";

        // The five locals capture the fuel values before the dialog opens, so they can be compared
        // with the values after it.
        FuelInfo ad = document.getFuelInfo();
        nrWozu = ad.getVehicleNumber();
        nrRejestracyjny = ad.getRegistration();
        vatKarty = ad.getCardVat();
        idKartyFlotowej = ad.getCardId();
        nrFaktury = ad.getInvoiceNumber();

        FuelInfoDialog typyKart = InvoiceWindowServices.dialogs().createFuelInfoDialog(reporter, ad);
        reporter.openWindow(typyKart, true);

        host.refreshContent();

        // zmiana informacji o tankowaniu
        if (editingIssued && typyKart.isConfirmed()) {
            try {
                if (!nrWozu.equals(ad.getVehicleNumber())) {
                    fuelDataChanged();
                }

                if (!nrRejestracyjny.equals(ad.getVehicle().getRegistration())) {
                    fuelDataChanged();
                }

                if (!vatKarty.equals(ad.getCardVat())) {
                    fuelDataChanged();
                }

                if (!idKartyFlotowej.equals(ad.getCardId())) {
                    fuelDataChanged();
                }

                if (!nrFaktury.equals(ad.getInvoiceNumber())) {
                    fuelDataChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Enabling rebinds the shortcuts through refreshView(); disabling calls releaseShortcuts().
     */
    private void setButtonsEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
        acceptButton.setEnabled(enabled);
        if (enabled) {
            applyParams();
        } else {
            releaseShortcuts();
        }
    }

    /**
     * Runs before accept. It refuses when canSave is false or no form is selected. With card or credit
     * the expected term is 0, otherwise it is termField. When editingIssued is false and getPaymentDays() differs, paymentsChanged() runs and
     * the method returns.
     */
    @Override
    void onBeforeAccept() {
        if (!canSave) {
            reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat_nie_moze_byc_zapisana"), Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat_nie_moze_byc_zapisana"));
            return;
        }

        boolean isItemSelected = false;
        // A single true entry in the shared map is enough to pass this check.
        for (Entry<Integer, Boolean> entry : PaymentFormDialog.selectedForms.entrySet()) {
            boolean itemSelected = entry.getValue();
            if (itemSelected) {
                isItemSelected = true;
                break;
            }
        }

        if (!isItemSelected) {
            reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Wybierz_forme_platnosci"), Messages2.getInstance().getString("TVEInvoiceVAT.Wybierz_forme_platnosci"));
            return;
        }

        int daysToPay = 0;
        // Example: CARD plus TRANSFER selected gives an expected term of 0. TRANSFER alone with
        // termField 14 gives 14.
        if (hasPaymentType(Arrays.asList(PaymentType2.CARD, PaymentType2.CREDIT))) {
            daysToPay = 0;
        } else {
            // Text in termField that is not a number throws NumberFormatException out of this
            // method, because this parse is outside the try block.
            daysToPay = Integer.valueOf(termField.getText()).intValue();
        }

        int paymentDays = document.getPaymentDays();
        if (!editingIssued) {
            // Example: the document holds 0 days and termField says 14. paymentsChanged() runs,
            // and the unpaid-form check below is skipped.
            if (paymentDays != daysToPay) {
                paymentsChanged();
                return;
            }
        }
        try {
            if (!editingIssued) {
                if (hasUnpaidForm(document.getPaymentSummaries(), PaymentFormDialog.selectedForms)) {
                    paymentsChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(AppLauncher.getLogger() != null) {
                AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
            }
        }
    }

    /**
     * Saves and prints the invoice. Two guards apply: tryEnterAccept turns away overlapping calls,
     * and accepting turns away calls once a save has started; the method is also synchronized on
     * the window. The steps are validate, decide packaging, close the sale payment, authorize
     * forms, amount dialog, advances, days and comment, save, print, archive, notify listeners,
     * print advance, final message and close. Any Throwable is logged and reported, and the lock
     * is always released.
     */
    @Override
    synchronized void accept() {
        // zapis faktury
        AppLauncher.getLogger().log(Level.SEVERE, "[TVEInvoiceVat.accept()] wejscie");	
        if (!tryEnterAccept()) {
            AppLauncher.getLogger().log(Level.SEVERE, "[TVEInvoiceVat.accept()] wejscie do funkcji zablokowane");	
            return;
        }
        try {

            if (accepting) {
                return;
            }

            if (!validateDocument()) {
                return;
            }

            // The selection is captured once before the dialogs. The same list feeds fids and the
            // advance loop.
            ArrayList<PaymentFormDefinition> paymentTypes = selectedPaymentItems();


            // zapytaj czy dodac do dokumentu obrot opakowaniami
            if (document.isPackagingRequested() && InvoiceWindowServices.backOffice().invoiceSettings().getPackagingTurnoverMode() == PromptMode.ASK
                    && document.getPackagingAmount().isPositive()) {
                // Asked only when isPackagingRequested() is true, the prompt mode is ASK and getPackagingAmount() is positive. The
                // answer sets setPackagingIssued(true/false). In every other case setPackagingIssued() takes isPackagingOnly().
                Answer answer = reporter.confirm("Automatyczny obrót opakowaniami do faktur własnych",
                        "Czy wystawić dokument obrotu opakowaniami do faktury?");
                if (answer == Answer.YES) {
                    document.setPackagingIssued(true);
                } else {
                    document.setPackagingIssued(false);
                }
            } else {
                document.setPackagingIssued(document.isPackagingOnly());
            }

            SaleTransaction qa = document.getSaleTransaction();
            // For a plain sale invoice (not ids-only, not imported, with a transaction and a
            // non-null closePayment() result) the sale payment is closed. In every other case only
            // getAmountDue() is called.
            if (!document.hasCustomerIdsOnly() && !document.isImported() && document.getSaleTransaction() != null && document.getSaleTransaction().closePayment() != null) {
                document.getSaleTransaction().closePayment();
            } else {
                document.getAmountDue();
            }

            // autoryzacja form płatności, które jej wymagają
            if (!checkPaymentAuthorization()) {
                return;
            }

            INumber rates = TNumbersFactory.ZERO;
            INumber rounds = TNumbersFactory.ZERO;

            // fids holds the id of each selected form, parsed from its toString(). An id whose
            // text is not an integer throws NumberFormatException, which the outer catch reports.
            // Repeated ids collapse into one entry of the set.
            HashSet<Integer> fids = new HashSet<Integer>();
            paymentTypes.forEach(a -> {
                fids.add(Integer.valueOf(a.getId().toString()));
            });

            // The last argument is true for ids-only or imported documents, the same cases that
            // skipped closing the sale payment above.
            PaymentDialog amountDialog = InvoiceWindowServices.dialogs().createPaymentDialog(reporter, qa, null, null,
                    false, null, fids,
                    true, false,
                    document.hasCustomerIdsOnly() || document.isImported());
            try {
                // Pre-fills the amount dialog with the day count from termField. A parse failure is only
                // logged and the dialog opens without it.
                if (termField != null) {
                    amountDialog.setPaymentTerm(Integer.valueOf(termField.getText()).intValue());
                }
            } catch (Exception es) {
                if(AppLauncher.getLogger() != null) {
                    AppLauncher.getLogger().log(Level.WARNING, es.getMessage());
                }
            }
            reporter.openWindow(amountDialog, true);
            // accepting is always false at this point, since a true value returned earlier.
            // Cancelling returns here, and the finally block still releases the lock.
            if (!amountDialog.isAccepted()) {
                accepting = false;
                return;
            }

            PaymentType2[] onlinePaymntTypes = {PaymentType2.CARD, PaymentType2.CREDIT};
            // With a card or credit form selected, hoppayUsed is set when the first selected
            // form's service carries one particular name. get(0) has at least one element here,
            // because a selected card or credit form is in the list.
            if (hasPaymentType(Arrays.asList(onlinePaymntTypes))) {
                ArrayList<PaymentFormDefinition> cardPaymentTypes = selectedPaymentItems();
                if (InvoiceWindowServices.cardServices().get(cardPaymentTypes.get(0).getServiceName()).getName().equals("Hoppay")) {
                    hoppayUsed = true;
                }
            }

            if (qa != null) {
                // The current entry of the sale's payment state is ended and then cleared before
                // the document is saved.
                qa.getPayments().getState().endEntry();
                qa.getPayments().getState().clearEntry();
            }

            document.setPaymentFormIds(fids);
            for (PaymentFormDefinition type : paymentTypes) {
                // An advance that is refused stops the method before anything is saved. accepting
                // is reset, so accept can be tried again.
                if (!acceptAdvance(type.getType())) {
                    accepting = false;
                    return;
                }
            }

            paymentModel.setText(commentText);
            // Days come from termField unless the selection has cash or card and no transfer. Examples:
            // card only gives 0; cash with transfer reads termField; credit only reads termField, because CREDIT
            // is not in the CASH/CARD list.
            int days = 0;
            if (!hasPaymentType(Arrays.asList(PaymentType2.CASH, PaymentType2.CARD))
                    || hasPaymentType(Arrays.asList(PaymentType2.MONEY_TRANSFER))) {
                days = Integer.valueOf(termField.getText()).intValue();
            }

            document.setPaymentDays(days);

            String comment = paymentModel.getComment();
            document.setInvoiceComment(comment);

            Option[] documentOptions;
            if (document.getSaleTransaction() != null) {
                // Loyalty options come from the transaction. Without a transaction the array is
                // empty, and the listener step below is skipped.
                documentOptions = document.getSaleTransaction().getTransaction().getLoyaltyOptions();
            } else {
                documentOptions = new Option[0];
            }

            // From here on, any later failure leaves accepting true, so this window refuses a
            // further accept or reprint.
            accepting = true;

            // The save listener must be attached before document.save(), which numbers and stores the
            // document.
            document.addListener(new DocumentSaveListener(this));

            // Wygeneruj Numer dokumentu & Zapisz dokument w bazie               
            document.save();

            // wydruk faktury vat
            if (document.isPackagingOnly()) { //Sytuacja gdy faktura posiada tylko obrót opakowaniami
                // For a packaging-only document: open the drawer, disable the buttons and
                // shortcuts, print only the packaging turnover through a progress object cast to
                // DocumentOptions, then close. None of the later print, archive or listener steps
                // run.
                InvoiceWindowServices.cashDrawer().open();
                setButtonsEnabled(false);
                PrintProgressDialog printerOptions = ExtensionPoints.getPrintProgressFactory().create("Wydruk obrotu opakowań", 100, true, false, false, false);
                document.printPackagingTurnover((CustomerCard) null, (DocumentOptions) printerOptions);
                finished = true;
                this.closeWindow();
                return;
            }            
            // cashDrawer().open() runs here only when no transfer form is selected. The packaging-only branch
            // above always calls it.
            if (!hasPaymentType(Arrays.asList(PaymentType2.MONEY_TRANSFER))) {
                InvoiceWindowServices.cashDrawer().open();
            }
            PrintedDocument printedOutDocument = null;
            // wydruk
            boolean printedOk = false;
            // A print failure does not undo the save. The error is logged and, when isReprintOffered() is true,
            // the user may open the reprint window for document.getDocumentId(). printedOk stays false, which
            // picks the shorter final message.
            if (document.isPrintSupported()) {
                try {
                    // print(true, false) marks a first print and skips the check that the parties
                    // still exist. On success print also calls closeWindow, so host is null
                    // afterwards.
                    printedOutDocument = print(true, false);                    
                    printedOk = true;

                } catch (Throwable e) {
                    AppLauncher.getLogger().log(Level.SEVERE, "Blad podczas wydruku faktury VAT: " + e.getMessage(), e);
                    if (document.isReprintOffered()) {
                        Answer answer = reporter.confirm("Błąd podczas wydruku faktury VAT", Messages2.getInstance().getString("TVEInvoiceVAT.Wystapil_blad_podczas_wydruku_faktury") + " "
                                + document.getDocumentNumber() + "\n" + Messages2.getInstance().getString("TVEInvoiceVAT.Czy_pokazac_okno_ponownego_wydruku"));
                        if (answer == Answer.YES) {
                            // użytkownik wybrał ponowny wydruk
                            WindowActions.openReceiptList(document.getDocumentId(), AppLauncher.getMainWindow(), (WindowOwner) null);
                        }

                    }
                }
                // setPrinterState(31) runs after every print attempt, successful or not. It does not run when
                // isPrintSupported() is false.
                document.setPrinterState(31);
            } else {
                reporter.reportInfo("", Messages2.getInstance().getString("TVEInvoiceVAT.Wybrana_drukarka_nie_wspiera"));
            }

            // Archiving needs a returned printout, so a failed or unsupported print stores
            // nothing. Both archive ids come from the same idsOf lookup, elements 0 and 1.
            if (InvoiceWindowServices.isExternalArchive() && printedOutDocument != null) {
                document.setArchivedPrintout(document.getDocumentId(), printedOutDocument.getText());
                ExternalServices.getInstance().getArchive().store(printedOutDocument.getFile(),
                        ContextHolder.get().idsOf(document.getDocumentId())[0], ContextHolder.get().idsOf(document.getDocumentId())[1]);
            }

            // Every DocumentSavedListener gets the same options, the first element of
            // ContextHolder.get().idsOf(document.getDocumentId()) and 31. A TransactionNotFoundException from one
            // listener is logged and the rest still run.
            if (documentOptions.length > 0) {
                try {
                    int currentCashRegisterPK = ContextHolder.get().idsOf(document.getDocumentId())[0];
                    for (DocumentSavedListener listener : InvoiceWindowServices.saleListeners().getListeners()) {
                        try {
                            listener.documentSaved(documentOptions, currentCashRegisterPK, 31);
                        } catch (TransactionNotFoundException rk1) {
                            rk1.printStackTrace();
                            AppLauncher.getLogger().log(Level.WARNING, rk1.getMessage(), rk1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLauncher.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }

            // wydruk doładowania
            printAdvance();

            // Buttons are disabled and shortcuts released before the final messages, so neither a
            // button nor the accept shortcut can start another action.
            setButtonsEnabled(false);

            // The payment-document question is asked only after a successful print, and only when
            // getPaymentDocuments() is present and isPaymentDocument() is on. Every non-null header in getPaymentDocuments() is then passed on.
            if (printedOk) {
                if (document.getPaymentDocuments() != null && InvoiceWindowServices.look().isPaymentDocument()) {
                    Answer result = reporter.confirm("", Messages2.getInstance().getString("TVEInvoice.Faktura_zostala_wystawiona_i_wydrukowana_czy_chcesz_wydrukowac_dokument_wplaty_za_fakture_VAT"));
                    if (result == Answer.YES) {
                        for (DocumentHeader resultDocument : (ArrayList<DocumentHeader>) document.getPaymentDocuments()) {
                            if (resultDocument != null) {
                                InvoiceWindowServices.operatorRights().printPaymentDocument(resultDocument);
                            }
                        }
                    }
                } else {
                    reporter.flashMessage("", Messages2.getInstance().getString("TVEInvoice.Faktura_zostala_wystawiona_i_wydrukowana"), InvoiceWindowServices.look().getMessageSeconds());
                }
            } else {
                reporter.flashMessage("", Messages2.getInstance().getString("TVEInvoice.Faktura_zostala_wystawiona"), InvoiceWindowServices.look().getMessageSeconds());
            }

            // finished is set only on this path and the packaging-only path. isFinished reports it
            // to the caller.
            finished = true;

            // If print already closed the window, host is null here, so only the listener detach
            // and the shortcut release run again.
            this.closeWindow();
        } catch (DemoLimitException fee) {
            // DemoLimitException gets its own message and log lines. All other failures fall into
            // the general Throwable handler below.
            reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Blad_podczas_zapisu_fatury_vat"), Messages2.getInstance().getString("TVEInvoiceVAT.Przekroczony_limit_ilosci"));
            AppLauncher.getLogger().log(Level.WARNING, "Blad podczas zapisu faktury VAT. Przekroczony limit ilosci zapisanych dokumentow dla wersji DEMO.");
            AppLauncher.getLogger().log(Level.WARNING, fee.getMessage(), fee);

        } catch (Throwable e) {
            AppLauncher.getLogger().log(Level.SEVERE, "Blad podczas zapisu faktury VAT: " + e.getMessage(), e);
            reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Blad_podczas_zapisu_fatury_vat"), e.getMessage());

        } finally {
            releaseAccept();
            AppLauncher.getLogger().log(Level.SEVERE, "[TVEInvoiceVat.accept()] wyjscie");	
        }
    }

    // sprawdza, czy wybrane formy płatności wymagające autoryzacji zostały zatwierdzone
    public boolean checkPaymentAuthorization() {
        // Every selected form whose isAuthorizationRequired() is true needs right bc. The first refusal returns false
        // and later forms are not asked.
        for (Entry<Integer, Boolean> entry : PaymentFormDialog.selectedForms.entrySet()) {
            Integer itemID = entry.getKey();
            Boolean itemSelected = entry.getValue();

            if (!itemSelected) {
                continue;
            }

            // Sprawdzenie czy forma płatności wymaga autoryzacji
            if (paymentItems[itemID]
                    .isAuthorizationRequired()) {
                String message = PaymentFormDialog.formNames.get(itemID) + ": "
                        + Messages2.getInstance().getString("TVEInvoiceVAT.Przypisanie_formy_platnosci_wymaga_autoryzacji");

                AuthorizationRequest paymentVoucherPosition = new AuthorizationRequest(message,
                        AccessRights.bc,
                        reporter);
                // The request carries the form's name in its message, while checkRightOrAuthorize
                // itself gets an empty reason.
                boolean accepted = InvoiceWindowServices.rights()
                        .checkRightOrAuthorize(AccessRights.bc, "",
                                paymentVoucherPosition);

                if (!accepted) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Saves an already issued invoice again and reprints it. It refuses when accepting is set,
     * validation fails, the document date falls on or before the closed-period end, or
     * authorization is refused. Unlike accept it opens no amount dialog, and the payment is
     * rewritten only when takePaymentAgain is set. After a save attempt or an error, accepting
     * becomes true, which blocks any further reprint or accept.
     */
    @Override
    void reprint() {
        if (accepting) {
            return;
        }

        try {
            if (!validateDocument()) {
                return;
            }

            // sprawdzenie czy dokument dotyczy okresu zamknietego
            CalendarDate periodClosingDate = InvoiceWindowServices.backOffice().invoiceSettings().getClosedPeriodEnd();
            if (periodClosingDate != null) {
                // Example: a document date equal to the closing date gives compareTimeTo 0 and is
                // refused. Only later dates pass.
                if (document.getDocumentDate().compareTimeTo(periodClosingDate) <= 0) {
                    reporter.reportInfo("", Messages2.getInstance().getString("TVEInvoice.Faktura_w_okresie_zamknietym"));
                    return;
                }
            }

            if (!checkPaymentAuthorization()) {
                return;
            }

            paymentModel.setText(commentText);
            int days = 0;
            // Here the days come from termField only when neither cash nor card is selected.
            // Unlike accept, a transfer does not override this, so cash plus transfer stores 0
            // days.
            if (!hasPaymentType(Arrays.asList(PaymentType2.CASH, PaymentType2.CARD))) {
                days = Integer.valueOf(termField.getText()).intValue();
            }
            document.setPaymentDays(days);
            String comment = paymentModel.getComment();
            document.setInvoiceComment(comment);

            INumber rates = TNumbersFactory.ZERO;
            INumber rounds = TNumbersFactory.ZERO;
            // The starting amounts come from the stored payment summary. For card or credit, rates
            // is replaced by getCardAndCreditAmount().
            PaymentSummary aSP = document.getPaymentSummary();

            if (aSP != null) {
                rates = aSP.getPaidAmount();
                rounds = aSP.getChangeOrRounding();
            }

            ArrayList<PaymentFormDefinition> paymentTypes = selectedPaymentItems();

            if (paymentTypes.size() > 0
                    && hasPaymentType(Arrays.asList(PaymentType2.CREDIT, PaymentType2.CARD))) {
                rates = document.getCardAndCreditAmount();
                // When takePaymentAgain is true, card or credit totals are requested from the terminal, then the
                // first selected form is written with rates and rounds.
                if (takePaymentAgain) {
                    requestCardPayment(rates, paymentTypes.get(0));
                }
            }

            if (takePaymentAgain) {
                if (paymentTypes.isEmpty()) {
                    reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Wybierz_forme_platnosci"), Messages2.getInstance().getString("TVEInvoiceVAT.Wybierz_forme_platnosci"));
                    return;
                }
                // Only the first selected form is written, with paymentForms.getCode() and the
                // rates and rounds computed above.
                document.setPayment(paymentTypes.get(0), paymentForms.getCode(), rates, rounds);
            }

            document.setSavedAgain(true);

            document.addListener(new DocumentSaveListener(this));

            document.save();

            if (document.isPrintSupported()) {
                // print(false, false) closes the window on success. The closeWindow call below
                // then only repeats the listener detach and the shortcut release.
                print(false, false);
                AppLauncher.getLogger().log(Level.INFO, "Ponowny zapis i wydruk faktury VAT: nr=" + document.getDocumentNumber());
                reporter.reportInfo("", Messages2.getInstance().getString("TVEInvoice.Faktura_zostala_wydrukowana"));
            } else {
                AppLauncher.getLogger().log(Level.INFO, "Ponowny zapis faktury VAT: nr=" + document.getDocumentNumber() + " .Wydruk niemożliwy.");
                reporter.reportInfo("", Messages2.getInstance().getString("TVEInvoiceVAT.Wybrana_drukarka_nie_wspiera"));
            }

            closeWindow();
        } catch (DemoLimitException fee) {
            reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Blad_podczas_zapisu_fatury_vat"), Messages2.getInstance().getString("TVEInvoiceVAT.Przekroczony_limit_ilosci"));

        } catch (Exception e) {
            reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Blad_podczas_ponownego_wydruku"), e.getMessage(), e);
        }
        accepting = true;
    }

    /**
     * Walks every payment entry of every summary in aSP, matches the entry to paymentItems by id
     * and looks up the selection under that index. A paid form whose index is unselected returns
     * true at once, while a selected match moves on to the next entry. Any exception, including a
     * null list or a missing key that fails to unbox, is logged and yields true.
     */
    public boolean hasUnpaidForm(ArrayList aSP, Map<Integer, Boolean> selectedItems) {
        try {
            // znalezienie form płatności na dokumencie, które na fakturze zostały zaznaczone
            Iterator<PaymentSummary> paymentIter = aSP.iterator();
            while (paymentIter.hasNext()) {
                Iterator<PaymentEntry> iml = paymentIter.next().getEntryList().iterator();
                while (iml.hasNext()) {
                    PaymentEntry payment = iml.next();
                    for (int k = 0; k < paymentItems.length; k++) {
                        if (payment.getPaymentForm().getId().compareTo(paymentItems[k].getId()) == 0) {
                            if (selectedItems.get(k) == true) {
                                break;
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if(AppLauncher.getLogger() != null) {
                AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
            }
            return true;
        }
    }

    // pobranie płatności kartą
    private boolean requestCardPayment(INumber amount, PaymentFormDefinition payment) {
        // Returns true without opening a terminal when isNotBlocked() says so. Otherwise it
        // gathers the station number, the printer parameters and the reader card, each in its own
        // try, so a failure leaves that value at its default of 0, empty or null. It then builds a
        // sale request for amount with zero cashback, opens the modal terminal window and returns
        // ph.isSuccess().
        if (isNotBlocked()) {
            return true;
        }

        int stanowisko = 0;
        String fiscalparamsString = "";
        CustomerCard card = null;
        int printType = 0;

        // pobranie numeru stanowiska
        try {
            stanowisko = InvoiceWindowServices.station().current().settings().getPosNumber();
        } // try
        catch (Exception e) {
            AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
        }

        try {

            // The parameter string joins the configured primary printer port and the FiscalParams
            // text with ";".
            fiscalparamsString = InvoiceWindowServices.getConfig().getString("PrimaryFiscalPrinterParams", "Port", "")
                    + ";" + new FiscalParams(InvoiceWindowServices.station().current().settings());

        } // try
        catch (Exception e) {
            AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
        }

        try {
            card = InvoiceWindowServices.backOffice().customerCards().getReaderCard();
        } catch (DataException ex) {
            AppLauncher.getLogger().log(Level.SEVERE, ex.getMessage());
        }

        boolean paid = false;
        // realizacja platnosci kartą
        PaymentRequest ph = CardServiceDefaults.createPaymentRequest(CardOperationType.CPD_Sale,
                true, amount, TNumbersFactory.ZERO,
                InvoiceWindowServices.cashDrawer().getPrinter(), printType, stanowisko,
                fiscalparamsString, card, payment.getServiceName(),
                null, InvoiceWindowServices.getCashierName(),
                InvoiceWindowServices.getPosNumber(), InvoiceWindowServices.getPosName(),
                CashBackMode.CP_CB_SKIP, false);

        try {
            // A failure to pass the session's getLicensePlate() is ignored; the payment continues.
            ph.setCustomer(document.getSaleTransaction().getCustomerSession().getLicensePlate());
        } catch (Exception e3) {

        }

        try {
            DialogWindow paymentDialog = InvoiceWindowServices.createCardPaymentWindow(reporter, ph);
            // uruchomienie okna terminala jako modalnego
            reporter.openPaymentWindow(paymentDialog, true);

            paid = ph.isSuccess();
        } catch (TransactionException3 jm) {
            jm.printStackTrace();
            AppLauncher.getLogger().log(Level.WARNING, jm.getMessage());
        } // try ...catch        

        return paid;
    }

    /**
     * Only a prepaid session in active state is accepted, with the invoice's payment type mapped
     * by toPaymentTypes. A cancelled session throws to reach the error path. A DeviceException is
     * ignored if the session has reached accepted state meanwhile. Otherwise, or on any other
     * exception, an error is shown and false stops the save. Without a prepaid session it returns
     * true.
     */
    private boolean acceptAdvance(PaymentType2 paymentItem) {
        DeviceView amountView = document.getPrepaidSession();
        if (amountView == null) {
            return true;
        }

        try {
            SessionOption[] sessionBase = toPaymentTypes(paymentItem);
            if (amountView.getSessionState() == SessionState.ss_2Active) {
                amountView.accept(createSplitCallback(), description, sessionBase);
                if (MonitoringFactory.defaultFactory != null) {
                    MonitoringFactory.defaultFactory.reportEvent(MonitorChannel.a, DeviceEventType.f, "");
                }
            } else if (amountView.getSessionState() == SessionState.ss_4Cancelled) {
                throw new DeviceException(Messages2.getInstance().getString("TVEInvoiceVAT.Doladowanie_zostalo_odrzucone_wczesniej"));
            }
        } catch (DeviceException yp) {
            if (amountView.getSessionState() == SessionState.ss_3Accepted) {
            } else {
                reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat"), Messages2.getInstance().getString("TVEInvoiceVAT.Blad_podczas_akceptacji_doladowania"), yp);
                return false;
            }
        } catch (Exception e) {
            reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat"), Messages2.getInstance().getString("TVEInvoiceVAT.Blad_podczas_akceptacji_doladowania"), e);
            return false;
        }
        return true;
    }

    /**
     * Maps one payment type to a one-element option array. A type not listed in the switch gives
     * an empty array.
     */
    private SessionOption[] toPaymentTypes(PaymentType2 paymentType) {
        List<SessionOption> options = new ArrayList<SessionOption>();
        switch (paymentType) {
            case MONEY_TRANSFER:
                options.add(SessionOption.sp_MoneyTransfer);
                break;
            case CASH:
                options.add(SessionOption.sp_Cash);
                break;
            case CARD:
                options.add(SessionOption.sp_Card);
                break;
            case CREDIT:
                options.add(SessionOption.sp_Credit);
                break;
            case OTHER:
                options.add(SessionOption.sp_Other);
                break;
            case CHECK:
                options.add(SessionOption.sp_Check);
                break;
            case COUPON:
                options.add(SessionOption.sp_Coupon);
                break;
        }

        return options.toArray(new SessionOption[options.size()]);
    }

    private ConfirmRequest createSplitCallback() {
        return new AdvanceConfirmCallback(this);
    }

    /**
     * Prints confirmations only for a session already in accepted state. Errors are reported, but
     * the invoice is already saved at this point.
     */
    private void printAdvance() {
        DeviceView amountView = document.getPrepaidSession();
        if (amountView == null) {
            return;
        }

        if (amountView != null && amountView.getSessionState() == SessionState.ss_3Accepted) {
            try {
                amountView.printConfirmations(createSplitCallback());
            } catch (Exception e) {
                reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat"), Messages2.getInstance().getString("TVEInvoiceVAT.Blad_podczas_wydruku_doladowania"), e);
            }
        }
    }

    /**
     * Detaches the document listener first, so no callbacks reach a closed window. host is set to
     * null, so a second call skips host.dismiss(); print() and accept() both call this method.
     */
    final void closeWindow() {
        document.addListener((ActionListener) null);
        if (host != null) {
            host.dismiss();
        }
        host = null;
        releaseShortcuts();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: recipient, payer, comment, extra
     * cashier, VAT status, term, split payment, form combination, natural person. The recipient
     * branch runs only when getRecipientCustomer() is set and getRecipientCustomer().getId().isBlank() is false. Otherwise the "no recipient"
     * message is shown.
     */
    private boolean validateDocument() {

        if (document.getRecipientCustomer() != null && !document.getRecipientCustomer().getId().isBlank()) {
            if (document.getRecipientCustomer().isBlocked()) {
                reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Operacja_nie_moze_zostac_wykonana"), Messages2.getInstance().getString("TVEInvoiceVAT.Nie_mozna_wystawic_dokumentu_dla_wybranego_odbiorcy"));
                return false;
            }
            // When getPayerCustomer() is null or getPayerCustomer().getId().isBlank() is true, the block is skipped and control falls to
            // the "no payer" message at the end.
            if (document.getPayerCustomer() == null || document.getPayerCustomer().getId().isBlank()) {
            } else {
                if (document.getPayerCustomer().isBlocked()) {
                    reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Operacja_nie_moze_zostac_wykonana"), Messages2.getInstance().getString("TVEInvoiceVAT.Nie_mozna_wystawic_dokumentu_dla_wybranego_platnika_poniewaz_ma_blokade"));
                    return false;
                }

                // The chosen payer must have isPayer() true. The error message ends with the
                // payer's name.
                if (!document.getPayerCustomer().isPayer()) {
                    reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Zle_wybrany_platnik"), Messages2.getInstance().getString("TVEInvoiceVAT.Kontrahent_nie_jest_odbiorca_platnikiem") + " " + document.getPayerCustomer().getName());
                    return false;
                }
                // The comment is checked only when commentRequired is true. Text that is blank
                // after trim fails, for example a comment of two spaces.
                if (commentRequired && commentText.trim().length() == 0) {
                    reporter.reportInfo(Messages2.getInstance().getString("TVEInvoice.Blad"), Messages2.getInstance().getString("TVEInvoice.Komentarz_do_dokumentu_musi_byc_wybrany"));
                    return false;
                }

                if (document.getSaleTransaction() != null) {
                    if (InvoiceWindowServices.isExtraCashierRequired() && document.getSaleTransaction().getCashiers().isExtraCashierMissing()) {
                        reporter.reportError(Messages2.getInstance().getString("TVEInvoice.Blad"), Messages2.getInstance().getString("TVEInvoiceVAT.Dodatkowy_kasjer_jest_wymagany"));
                        return false;

                    }
                }

                try {

                    // At this point only policy YES blocks a non-VAT payer. WARNING and other
                    // policies pass without a question.
                    VatStatus at = document.getPayerCustomer().getVatStatus();
                    if (at != VatStatus.ZarejestrowanyJakoCzynny && at != VatStatus.ZarejestrowanyJakoZwolniony) {
                        ValidationPolicy policy = InvoiceWindowServices.backOffice().invoiceSettings().getNonVatPayerPolicy(); // polityka zapisu faktury dla odbiorcy nie będącego vatowcem
                        if (policy == ValidationPolicy.YES) {
                            reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Nie_mozna_zapisac_dokumentu"), Messages2.getInstance().getString("TVEInvoiceVAT.Wybrany_platnik_nie_jest_czynnym_podatnikiem_vat"));
                            return false;
                        }
                    }
                    

                    int days;
                    // The allowed range is 0 to 999 inclusive: 999 and 0 pass, 1000 and -1 fail.
                    // Text that is not a number fails with its own message.
                    days = new Integer(termField.getText()).intValue();
                    if (days > 999) {
                        reporter.reportError(Messages2.getInstance().getString("TVEInvoice.Blad_przy_okreslaniu_ilosci_dni"), Messages2.getInstance().getString("TVEInvoice.Nie_mozna_wybrac_ilosci_dni_wiekszej_od_999"));
                        return false;
                    } else if (days < 0) {
                        reporter.reportError(Messages2.getInstance().getString("TVEInvoice.Blad_przy_okreslaniu_ilosci_dni"), Messages2.getInstance().getString("TVEInvoiceVAT.Nie_mozna_wybrac_ilosc_mniejszej_niz_0"));
                        return false;
                    }

                } catch (NumberFormatException e) {
                    reporter.reportError(Messages2.getInstance().getString("TVEInvoice.Blad_przy_okreslaniu_ilosci_dni"), Messages2.getInstance().getString("TVEInvoice.Nie_mozna_zinterpretowac_wpisu_ilosci_dni"));
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                // With split payment, every selected form must be a transfer. isSplitPayment() is
                // evaluated again for each selected form.
                for (Entry<Integer, Boolean> entry : PaymentFormDialog.selectedForms.entrySet()) {
                    Integer itemID = entry.getKey();
                    Boolean itemSelected = entry.getValue();

                    if (!itemSelected) {
                        continue;
                    }

                    if (isSplitPayment()) {
                        if (paymentItems[itemID].getType() != PaymentType2.MONEY_TRANSFER) {
                            reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat"), Messages2.getInstance().getString("TVEInvoiceVAT.Nieprawidlowa_forma_platnosci"));

                            return false;
                        }
                    }
                }

                int count = 0;
                for (Entry<Integer, Boolean> entry : PaymentFormDialog.selectedForms.entrySet()) {
                    Integer itemID = entry.getKey();
                    Boolean itemSelected = entry.getValue();

                    if (!itemSelected) {
                        continue;
                    }
                    if (paymentItems[itemID].getType() == PaymentType2.MONEY_TRANSFER) {
                        count++;
                    }
                }

                int count2 = 0;
                for (Entry<Integer, Boolean> entry : PaymentFormDialog.selectedForms.entrySet()) {
                    Integer itemID = entry.getKey();
                    Boolean itemSelected = entry.getValue();

                    if (!itemSelected) {
                        continue;
                    }
                    if (paymentItems[itemID].getType() == PaymentType2.OTHER) {
                        count2++;
                    }
                }
                // At most one transfer, at most one OTHER, and not one of each. Example: TRANSFER
                // plus CASH passes, TRANSFER plus OTHER fails, and two OTHER forms fail.
                if (count > 1 || count2 > 1 || (count > 0 && count2 > 0)) {
                    reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat"), Messages2.getInstance().getString("TVEInvoiceVAT.Nie_mozna_zapisac_faktury_z_wiecej_niz_jedna_forma_platnosci_typu_przelew"));
                    return false;
                }

                // isNaturalPerson() returns a Boolean. null is treated as not a natural person and
                // skips the policy check.
                if (document.getRecipientCustomer().isNaturalPerson() != null && document.getRecipientCustomer().isNaturalPerson() == true) {
                    try {

                        PersonInvoicePolicy fizPolicy = InvoiceWindowServices.backOffice().invoiceSettings().getNaturalPersonPolicy();
                        // NO blocks, and WARNING asks, with a NO answer blocking. A failure while
                        // reading the policy is printed and validation passes.
                        if (fizPolicy == PersonInvoicePolicy.NO) {
                            reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Uwaga"), Messages2.getInstance().getString("TVEInvoiceVAT.Mozliwosc_zapisania_faktury_na_osobe_fizyczna_jest_zablokowana"));
                            return false;
                        } else if (fizPolicy == PersonInvoicePolicy.WARNING) {
                            Answer answer = reporter.confirm(Messages2.getInstance().getString("TVEInvoiceVAT.Faktura_vat"), Messages2.getInstance().getString("TVEInvoiceVAT.Uwaga_Odbiorca_jest_osoba_fizyczna"));
                            if (answer == Answer.NO) {
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                return true;
            }
        } else {
            reporter.reportError(Messages2.getInstance().getString("TVEInvoice.Nie_zostal_wybrany_odbiorca"), Messages2.getInstance().getString("TVEInvoice.Nie_zostal_wybrany_odbiorca_dla_ktorego_ma_byc_wystawiona_faktura"));
            return false;
        }
        reporter.reportError(Messages2.getInstance().getString("TVEInvoiceVAT.Nie_zostal_wybrany_platnik"), Messages2.getInstance().getString("TVEInvoiceVAT.Nie_zostal_wybrany_platnik_do_ktorego_ma_zostac_przypisana_faktura"));
        return false;
    }

    /**
     * metoda sprawdza czy wśród wybranych płatności znajduje się wskazany
     * rodzaj płatności
     */
    private boolean hasPaymentType(List<PaymentType2> types) {
        // Stops at the first selected index whose form type is in types. No selection or an empty
        // types list gives false. Example: selected {CASH, TRANSFER} with types [CARD, CREDIT]
        // gives false.
        for (Entry<Integer, Boolean> entry : PaymentFormDialog.selectedForms.entrySet()) {
            Integer itemID = entry.getKey();
            Boolean itemSelected = entry.getValue();

            if (!itemSelected) {
                continue;
            }
            if (types.contains(paymentItems[itemID].getType())) {
                return true;
            }

        }
        return false;
    }

    /**
     * Returns the forms for the selected keys in the map's iteration order. Callers that use
     * get(0) take the first form in that order.
     */
    private ArrayList<PaymentFormDefinition> selectedPaymentItems() {
        ArrayList<PaymentFormDefinition> itemList = new ArrayList<PaymentFormDefinition>();
        for (Entry<Integer, Boolean> entry : PaymentFormDialog.selectedForms.entrySet()) {
            Integer itemID = entry.getKey();
            Boolean itemSelected = entry.getValue();

            if (itemSelected) {
                itemList.add(paymentItems[itemID]);
            }
        }
        return itemList;
    }

    /**
     * Shows the term row (termLabel, termPanel, termButton) only while a transfer is selected; otherwise it removes the row
     * and sets termField to "0". Container.add takes a component out of its current parent first.
     * Re-adding moves the row to the end of formPanel instead of duplicating it, so the component count
     * stays a multiple of three.
     */
    final void updateTotals() {
        if (hasPaymentType(Arrays.asList(PaymentType2.MONEY_TRANSFER))) {
            formPanel.add(termLabel);
            formPanel.add(termPanel);
            formPanel.add(termButton);
        } else {
            formPanel.remove(termLabel);
            formPanel.remove(termPanel);
            formPanel.remove(termButton);
            termField.setText("0");
        }
        // Recomputes the due date from the possibly reset termField before the grid is rebuilt.
        updateTermDays();
        // The grid has count/3 rows of three columns. Every group added to formPanel must be exactly three
        // components, or every later cell shifts.
        LayoutHelper.makeCompactGridIfSpring(formPanel, formPanel.getComponentCount() / 3, 3, 5, 5, 5, 5);

        // host is dereferenced without a null check, so this must run while the window is open.
        host.relayout(true);

        host.refreshContent();
    }

    /**
     * The due date becomes getDocumentDate() plus termField days, e.g. termField = 30 gives 30 days after the document date. A
     * non-numeric termField is printed and the date stays as it was.
     */
    final void updateTermDays() {
        try {
            CalendarDate m = DateFormatter.calendarDateOf(document.getDocumentDate());
            m.moveByDays(new Integer(termField.getText()).intValue());
            dueDate.setDate(m);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without a sale mode, nothing is printed and ReceiptResult.emptyPrintout() is returned.
     * GraphicTemplateSize "A4" (the default) and "80mm" pick their templates; any other value uses
     * the 57mm template.
     */
    @Override
    public PrintedDocument print(boolean designPrint, boolean reloadPayer) throws DocumentPrintException {
        SaleMode mode = InvoiceWindowServices.operatorRights().getSaleMode();
        if (mode == null) {
            return ReceiptResult.emptyPrintout();
        }

        PrintLayout layout = PrintLayoutFactory.create(true, true, true,
                new TableReference(DatabaseTables.RECEIPT));
        PrintTemplate template = null;
        String templatesize = AppLauncher.getConfig().getString("DocumentPrinter", "GraphicTemplateSize", "A4");
        if (templatesize.equals("A4")) {
            template = InvoiceWindowServices.templates().get("InvoiceVat", layout.getTemplateSuffix(TemplateSize.SizeA4));
        } else if (templatesize.equals("80mm")) {
            template = InvoiceWindowServices.templates().get("InvoiceVat80", layout.getTemplateSuffix(TemplateSize.Size80mm));
        } else {
            template = InvoiceWindowServices.templates().get("InvoiceVat57", layout.getTemplateSuffix(TemplateSize.Size57mm));
        }

        boolean reloadCustomers = true;
        // reloadCustomers stays true unless reloadPayer requests the check and partiesStillExist
        // returns false.
        if (reloadPayer) {
            reloadCustomers = CustomerEditorFactory.partiesStillExist(document.getRecipientSession(), document.getPayerSession(), reporter);
        }

        DocumentOptions docOptions = null;
        // The progress object comes from the extension factory when one is registered. Otherwise
        // it comes from operator rights, with the document number added to its text.
        if (ExtensionPoints.getPrintProgressFactory() != null) {
            docOptions = ExtensionPoints.getPrintProgressFactory().create(Messages2.getInstance().getString("TVEInvoiceVAT.Wydruk_faktury_vat"), 100, true, false, false, false);
        } else {
            docOptions = InvoiceWindowServices.operatorRights().createPrintProgress(Messages2.getInstance().getString("TVEInvoiceVAT.Wydruk_faktury_vat"), 100, true, false, false, true);
            docOptions.setProgressText(Messages2.getInstance().getString("TVEInvoiceVAT.Wydruk_faktury_vat") + ": " + document.getDocumentNumber());
        }

        boolean periodClosed = false;
        CalendarDate periodClosingDate = InvoiceWindowServices.backOffice().invoiceSettings().getClosedPeriodEnd();
        // A date for which getDocumentDate().compareTimeTo(closing date) <= 0 is passed as periodClosed.
        if (periodClosingDate != null) {
            if (document.getDocumentDate().compareTimeTo(periodClosingDate) <= 0) {
                periodClosed = true;
            }
        }

        PrintedDocument pd = null;
        try {
        	// The parameters combine the caller's first-print flag, the duplicate box, the
        	// layout's line setting, the chosen template, the sale mode and the two flags computed
        	// above.
        	PrintParameters param = new PrintParameters();
        	param.firstPrint = designPrint;
        	param.duplicate = duplicateBox.isSelected();
        	param.withLines = layout.isLinesPrinted();
        	param.template = template;
        	param.saleMode = mode;
        	param.reloadCustomers = reloadCustomers;
        	param.periodClosed = periodClosed;
            pd = document.print(param,docOptions);
            // A successful print closes the window, so host is null afterwards, and updateTotals,
            // which uses host, must not run on this window again.
            closeWindow();
        } catch (Exception e) {
            // The exception is rethrown unchanged, so the window stays open when printing fails.
            throw e;
        }
        return pd;
    }

    InvoiceBuilder document = null;
    Currency2 paymentForms = null;
    /**
     * Indexed by the keys of the shared PaymentFormDialog maps. It is rebuilt on each
     * loadPaymentForms call.
     */
    private PaymentFormDefinition[] paymentItems = null;

    private boolean finished = false;
    ReloadCallback callback = null;
    /**
     * The customer id in effect when the window opened. leave compares it with the sale session's
     * customer to decide between clearing and rolling back.
     */
    private DocumentHeader discountCustomer = null;
    /**
     * The customer id that leave restores through setCustomerById on rollback or when restoring is
     * configured.
     */
    private String selectedCustomerId = null;
    private boolean newDocument = false;
    private ActionButton correctionButton = null;
    private boolean hoppayUsed = false;
    private JTextArea paymentFormArea = null;
    /**
     * -1 means no comment has been chosen. editComment opens the list at selectedIndex + 1 and
     * selects selectedIndex in paymentModel after the dialog.
     */
    int selectedIndex = -1;
    DescriptionModel paymentModel = null;

    public boolean isFinished() {
        return finished;
    }

    /**
     * Adds a default selection without clearing others. Nothing happens when getRecipientSelection().keepsPaymentForm() is true. With
     * an empty filter, index 0 is selected if any form is listed. Otherwise, when editingIssued is false, the first form whose type
     * is in the filter is selected.
     */
    private void selectDefaultPayment() {

        if (document.getRecipientSelection().keepsPaymentForm()) {
            return;
        }

        Set<PaymentType2> filter = document.getRecipientSelection().getPaymentTypes();

        // kontrahent nie ma formy płatnosci, ustawiamy pierwszą formę.
        if (filter.size() == 0) {
            if (PaymentFormDialog.selectedForms != null && paymentItems.length > 0) {
                PaymentFormDialog.selectedForms.put(0, true);
                refreshPaymentText();
            }
            return;
        }

        //Wybieramy pierwsza forme zgodna ze wskazanym filtrem.
        if (editingIssued) {
            return;
        }

        for (int k = 0; k < paymentItems.length; k++) {
            if (filter.contains(paymentItems[k].getType())) {
                PaymentFormDialog.selectedForms.put(k, true);
                refreshPaymentText();
                break;
            }
        }

    }

    /**
     * Opens only when comments exist or FakturaVat is configured. The list starts at selectedIndex
     * + 1, so -1 starts at 0. commentChanged() runs only when the text differs from before.
     */
    private void editComment() {
        StringList items = paymentModel.getTexts();

        if (items.count() > 0
                || InvoiceWindowServices.options().hasComments(ConfigKey.FakturaVat)) {

            CommentSelectionListener listener = new CommentSelectionListener(this, items);

            // oldComment is read from the field before the dialog, so the change test compares the
            // text shown before with the commentText that results.
            String oldComment = commentField.getText();

            DialogWindow manager = InvoiceWindowServices.dialogs().createCommentDialog(reporter, listener, selectedIndex + 1);
            reporter.openWindow(manager, true);
            paymentModel.select(selectedIndex);
            commentField.setText(commentText);

            if (!oldComment.equals(commentText)) {
                commentChanged();
            }
        }
    }

    /**
     * The access right is checked only when editingIssued is true. The choice is handled by
     * PaymentFormSelectionListener.
     */
    private void selectPaymentForm() {

        boolean editOk = !editingIssued
                || InvoiceWindowServices.operatorRights().checkRight(AccessRights.i,
                Messages2.getInstance().getString("TVEInvoice.Zmiana_formy_platnosci_na_fakturze"));
        if (!editOk) {
            return;
        }
        //Trzeba wybrać rodzaj platnosci
        PaymentFormSelectionListener listener = new PaymentFormSelectionListener(this);

        PaymentFormDialog d = InvoiceWindowServices.dialogs().createPaymentFormDialog(reporter, listener);
        reporter.openWindow(d, true);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Null events and events without a source are ignored. Exceptions from any handler, such
        // as a non-numeric term, are printed here and not passed on.
        if (event == null || event.getSource() == null) {
            return;
        }

        try {
            Object eventSource = event.getSource();

            // Dispatch is by identity of the source button. Sources other than these four are
            // ignored.
            if (eventSource == termButton) {
                //Zmiana terminu płatności dla płatności przelewem
                onPaymentTerm();
            } else if (eventSource == cashPaidButton) {
                //Zaplacono w kasie przy płatności gotówka.
                onCashPaid();
            } else if (eventSource == commentButton) {
                editComment();
            } else if (eventSource == paymentFormButton) {
                selectPaymentForm();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Set in the constructor. When true, validateDocument requires a commentText that is not blank
     * after trim.
     */
    private boolean commentRequired = false;

    /**
     * Returns the document's payer customer. initView uses it for the default payer text when no
     * other source fills payerText.
     */
    @Override
    Customer getPayer() {
        return document.getPayerCustomer();
    }
}
