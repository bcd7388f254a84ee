/*
 * Holds one sale's prepaid or bill items for a device and moves them through initialized, active
 * and accepted states. addPrepaid and addBill both go through addNext, which obtains an item from
 * the device's top-up service via a dialog and appends it. acceptSession then confirms each item
 * not yet activated, and printPrepaids, allowed only after acceptance, prints an original and a
 * copy receipt per item. Removal refuses activated items and resets the state once the list is
 * empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;

public class PaylandSession implements SessionView, DeviceView {
    private final PaylandPrepaidDevice device;
    /**
     * Kept in the order added; every item is also a BillItem, which lets this one list back both
     * the prepaid and the bill views.
     */
    private final ArrayList<PrepaidItem> items = new ArrayList<>();
    private SessionState state = SessionState.ss_1Initialized;

    PaylandSession(PaylandPrepaidDevice device) {
        this.device = device;
    }

    @Override
    public SessionPosition[] getPositions() {
        device.logger.log(Level.FINE, "-> getPositions()");
        try {
            // Returns a snapshot array, so later additions or removals do not show in it.
            return items.toArray(new SessionPosition[items.size()]);
        } finally {
            device.logger.log(Level.FINE, "<- getPositions()");
        }
    }

    @Override
    public void acceptSession(ConfirmRequest context, String documentId, SessionOption[] payments) throws DeviceException {
        device.logger.log(Level.FINE, "-> acceptSession()");
        String productName = "";
        try {
            for (PrepaidItem item : items) {
                // Activated items are skipped, so a retry after a partial failure confirms only
                // the remaining ones.
                if (!item.isActivated()) {
                    // Captured before confirming so the error message names the item that failed.
                    productName = item.getProductName();
                    device.prepaidService.confirm(context, item);
                    // Set only after confirm returns; an item whose confirm fails stays
                    // unactivated and can still be removed or retried.
                    item.setActivated(true);
                }
            }
        } catch (Exception e) {
            // The first failure stops the loop: earlier items stay activated and the state is not
            // moved to accepted.
            device.logger.log(Level.SEVERE,
                    "Błąd podczas aktywacji prepaidu = " + productName
                    + ". Usuń z paragonu lub spróbuj ponownie.", e);
            throw new DeviceException("Błąd podczas aktywacji prepaidu = " + productName
                    + ". Usuń z paragonu lub spróbuj ponownie.\nPrzyczyna: " + e.getLocalizedMessage());
        }
        // Reached only when each item is activated; an empty list also leads here, so the session
        // still becomes accepted.
        this.state = SessionState.ss_3Accepted;
        device.logger.log(Level.FINE, "<- acceptSession()");
    }

    @Override
    public void printPrepaids(ConfirmRequest context) throws DeviceException {
        device.logger.log(Level.FINE, "-> printPrepaids()");
        try {
            // Printing is allowed only after a successful acceptSession.
            if (this.state != SessionState.ss_3Accepted) {
                throw new DeviceException("Operacja niedozwolona");
            }
            for (PrepaidItem item : items) {
                try {
                    // The original carries the item's id; if the operator stops retrying, the
                    // telecode, when present, is shown for copying by hand and printing goes on
                    // with the copy.
                    printReceipt(item.getOriginalReceipt(device.printer.getReceiptSettings()), item.getId(), context);
                } catch (PrintException pe) {
                    if (item.getTelecode() != null && item.getTelecode().length() > 0) {
                        device.logger.log(Level.SEVERE,
                                "Błąd przy próbie wydruku oryginału pokwitowania. TELEKOD: " + item.getTelecode(),
                                pe);
                        context.showMessage("Uwaga!!! Nie udało się wydrukować TELEKODU!\n\nOdpisz TELEKOD: " + item.getTelecode());
                    } else {
                        device.logger.log(Level.SEVERE, "Błąd przy próbie wydruku oryginału pokwitowania.", pe);
                        context.showMessage("Uwaga!!! Nie udało się wydrukować pokwitowania.");
                    }
                }
                // The operator is prompted between original and copy even when the original
                // failed.
                context.showMessage("\"Payland\": Oderwij wydruk dla klienta");
                try {
                    // The copy is printed without an id, and its failure is only logged, not
                    // shown.
                    printReceipt(item.getCopyReceipt(device.printer.getReceiptSettings()), null, context);
                } catch (PrintException pe) {
                    device.logger.log(Level.SEVERE, "Błąd przy próbie wydruku kopii pokwitowania.", pe);
                }
            }
        } finally {
            device.logger.log(Level.FINE, "<- printPrepaids()");
        }
    }

    /**
     * Loops until a print succeeds or the operator declines a retry; any Throwable from the
     * printer counts as a failure, and declining turns it into a PrintException for the caller.
     */
    private void printReceipt(String[] lines, String itemId, ConfirmRequest context) throws PrintException {
        //Ponawia wydruk, dopóki użytkownik potwierdza kolejną próbę.
        while (true) {
            context.setStatus("Trwa wydruk pokwitowania...");
            try {
                device.printer.print(lines, itemId);
                return;
            } catch (Throwable e) {
                if (!context.confirm("Błąd podczas wydruku.\n" + e.getMessage()
                        + "\n\nCzy powtórzyć próbę?")) {
                    throw new PrintException("Błąd podczas wydruku pokwitowania", e);
                }
            }
        }
    }

    @Override
    public void cancelSession() throws DeviceException {
        device.logger.log(Level.FINE, "-> cancelSession()");
        try {
            // Stops at the first activated item, since removal refuses those; items ahead of it in
            // the list have already been removed by then.
            removeAllPrepaids();
        } catch (DeviceException e) {
            device.logger.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        } finally {
            device.logger.log(Level.FINE, "<- cancelSession()");
        }
    }

    @Override
    public SessionState getState() {
        return state;
    }

    @Override
    public SessionType getSessionType() throws DeviceException {
        if (device.kind == PaymentType.PREPAID) {
            return SessionType.st_Prepaid;
        }
        if (device.kind == PaymentType.BILL) {
            return SessionType.st_Bill;
        }
        // Any kind other than PREPAID or BILL has no session type.
        throw new DeviceException("Nieokreślony typ sesji");
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public boolean isPrepaidSupported() {
        return true;
    }

    @Override
    public PrepaidItem[] addPrepaid(Dialog dialog, OperatorKey selection) {
        try {
            // addNext reports its own failures on the dialog and returns normally; on success the
            // array holds every item of the session, not only the new one.
            addNext(dialog, selection);
            return items.toArray(new PrepaidItem[items.size()]);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void removePrepaid(String id) throws DeviceException {
        removeItem(id);
    }

    public void removeAllPrepaids() throws DeviceException {
        removeAll();
    }

    @Override
    public boolean isBillSupported() {
        return true;
    }

    @Override
    public BillItem[] addBill(Dialog dialog) {
        try {
            addNext(dialog, null);
            // The BillItem array can hold these items because each PrepaidItem is also a BillItem.
            return items.toArray(new BillItem[items.size()]);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void removeBill(String id, INumber amount) throws DeviceException {
        // The amount is not consulted; removal goes by id alone.
        removeItem(id);
    }

    @Override
    public void removeAllBills() throws DeviceException {
        removeAll();
    }

    private void removeItem(String id) throws DeviceException {
        if (device.kind == PaymentType.PREPAID) {
            device.logger.log(Level.FINE, "-> removePrepaid()");
        } else if (device.kind == PaymentType.BILL) {
            device.logger.log(Level.FINE, "-> removeBill()");
        }
        try {
            PrepaidItem item = null;
            // Linear search where the first match wins, so with duplicate ids only the earliest
            // one is removed.
            for (PrepaidItem candidate : items) {
                if (candidate.getId().equals(id)) {
                    item = candidate;
                    break;
                }
            }
            if (item == null) {
                throw new DeviceException("Nie znaleziono prepaidu = " + id);
            }
            if (item.isActivated()) {
                throw new DeviceException("Nie można anulować prepaidu = " + item.getProductName()
                        + ". Produkt został już aktywowany.");
            }
            items.remove(item);
            return;
        } catch (Throwable e) {
            // Not-found, activated and any other failures all come out as a new DeviceException
            // carrying only the message.
            throw new DeviceException(e.getLocalizedMessage());
        } finally {
            // Runs even on failure: an empty list returns the session to initialized, e.g. after
            // removing the only item.
            if (items.size() == 0) {
                this.state = SessionState.ss_1Initialized;
            }
            if (device.kind == PaymentType.PREPAID) {
                device.logger.log(Level.FINE, "<- removePrepaid()");
            } else if (device.kind == PaymentType.BILL) {
                device.logger.log(Level.FINE, "<- removeBill()");
            }
        }
    }

    private void removeAll() throws DeviceException {
        if (device.kind == PaymentType.PREPAID) {
            device.logger.log(Level.FINE, "-> removeAllPrepaids()");
        } else if (device.kind == PaymentType.BILL) {
            device.logger.log(Level.FINE, "-> removeAllBills()");
        }
        try {
            // An empty list returns early and leaves the state as it is.
            if (items.size() == 0) {
                return;
            }
            while (!items.isEmpty()) {
                // Always removes the current first item; an activated one makes removeItem throw,
                // ending the loop and keeping the rest.
                removeItem(items.iterator().next().getId());
            }
            state = SessionState.ss_1Initialized;
        } finally {
            if (device.kind == PaymentType.PREPAID) {
                device.logger.log(Level.FINE, "<- removeAllPrepaids()");
            } else if (device.kind == PaymentType.BILL) {
                device.logger.log(Level.FINE, "<- removeAllBills()");
            }
        }
    }

    private void addNext(Dialog dialog, OperatorKey selection) {
        if (device.kind == PaymentType.PREPAID) {
            device.logger.log(Level.FINE, "-> addNextPrepaid()");
        } else if (device.kind == PaymentType.BILL) {
            device.logger.log(Level.FINE, "-> addNextBill()");
        }
        try {
            dialog.setBusy(true);
            dialog.setInputEnabled(false);
            dialog.reset();
            dialog.setMessage("Przetwarzanie...");
            // The operator's selection is null when called for a bill; the service drives the
            // dialog and returns the new item.
            PrepaidItem item = device.prepaidService.topUp(device.terminal, dialog, selection);
            items.add(item);
            dialog.setBusy(false);
            if (device.kind == PaymentType.PREPAID) {
                dialog.complete(new PrepaidItem[]{item});
            } else if (device.kind == PaymentType.BILL) {
                dialog.complete(new BillItem[]{item});
            }
            // State becomes active only after the item was added and the dialog completed.
            this.state = SessionState.ss_2Active;
        } catch (Throwable e) {
            device.logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
            dialog.reset();
            dialog.setInputEnabled(false);
            dialog.setBusy(false);
            dialog.setMessage("Błąd podczas transakcji!\n" + e.getLocalizedMessage());
            // On failure the close button fails the dialog with this error instead of just closing
            // it, so the caller sees the failure.
            dialog.setButtonAction(DialogButton.BTN_CLOSE, new TransactionErrorListener(this, dialog, e));
        } finally {
            if (device.kind == PaymentType.PREPAID) {
                device.logger.log(Level.FINE, "<- addNextPrepaid()");
            } else if (device.kind == PaymentType.BILL) {
                device.logger.log(Level.FINE, "<- addNextBill()");
            }
        }
    }
}
