/*
 * Holds the criteria that a delivery list is filtered by and applies them to lists of records.
 * Setters and the index get/set pairs change the criteria. For status and delivered, index 0 means
 * no restriction; for active, index 0 turns activeOnly on. filter2 passes each record through a
 * chain of stream predicates that read those fields, and filter adapts it to Receipt lists. copy
 * and clone give a separate filter with the same criteria, reset restores the defaults, and
 * isFiltered reports whether any criterion differs from them.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import pl.com.galnolix.pos72db.DeliveryStatus;

public class DeliveryFilter {
    /**
     * Compared by id with the record's from-entry rather than as a date; null skips the check.
     */
    private DocumentHeader fromDate = null;
    private DocumentHeader toDate = null;
    private String recipient = "";
    private String sender = "";
    private String reference = "";
    private String city = null;
    private String customer = null;
    /**
     * Three states: null ignores the check; otherwise the record must have (true) or lack (false)
     * an active flag. It is edited through the delivered index and shown with freezeLabels.
     */
    private Boolean deliveredFlag = null;
    /**
     * True by default, so a new or reset filter hides records whose active flag is false or whose
     * order is finished.
     */
    private boolean activeOnly = true;
    private DeliveryStatus deliveryStatus = null;

    /**
     * Positions must match get/setStatusIndex: position 0 stands for all statuses, and any other
     * position is passed to DeliveryStatus.fromIndex.
     */
    String[] statusLabels = new String[] {
            Messages.getBundle().getString("TVEGstInDeliveryFilter.Wszystkie"),
            Messages.getBundle().getString("TVEGstInDeliveryFilter.W_dostawie"),
            Messages.getBundle().getString("TVEGstInDeliveryFilter.Dostarczone"),
            Messages.getBundle().getString("TVEGstInDeliveryFilter.Nie_zastalem"),
    };

    /**
     * Positions match getDeliveredIndex: 0 is all, 1 is deliveredFlag false, 2 is true.
     */
    String[] freezeLabels = new String[] {
            Messages.getBundle().getString("TVEGstInDeliveryFilter.Wszystkie"),
            Messages.getBundle().getString("TVEGstInDeliveryFilter.Zamrozony"),
            Messages.getBundle().getString("TVEGstInDeliveryFilter.Zapisany")
    };

    /**
     * Position 0 maps to activeOnly true and position 1 to false.
     */
    String[] activeLabels = new String[] {
            Messages.getBundle().getString("TVEGstInDeliveryFilter.Aktywne"),
            Messages.getBundle().getString("TVEGstInDeliveryFilter.Zakonczone_dzisiaj")
    };

    /**
     * Dokonaj filtrowania w oparciu o parametry.
     */
    DeliveryRecord[] filter2(List<DeliveryRecord> list) {
        // The predicates run in order on each record, and the first false one drops it; the result
        // keeps the input list's order.
        return list.stream()
                .filter(x -> {
                    try {
                        // When fromDate equals the header from getHeader(0), it selects records
                        // that have no from-entry at all instead of matching an id.
                        if (fromDate!= null && fromDate.compareTo(ContextHolder.getInstance().getHeader(0)) == 0) {
                            return x.getFromEntry() == null;
                        } else {
                            return fromDate == null || (x.getFromEntry() != null && (x.getFromEntry().getId().compareTo(fromDate) == 0));
                        }
                    } catch (DataException e) {
                        // A lookup failure drops only this record and does not abort the whole
                        // filter.
                        return false;
                    }
                })
                .filter(x -> {
                    try {
                        return (toDate == null || (x.getToEntry() != null && (x.getToEntry().getId().compareTo(toDate) == 0)));
                    } catch (DataException e) {
                        return false;
                    }
                })
                .filter(x -> {
                    // jeśli deliveredFlag ma wartość null, to pomijamy, jeśli nie, to musi być zgodne z obecnością flagi
                    return (deliveredFlag == null || (deliveredFlag == (x.getActiveFlag() != null)));
                })
                .filter(x -> {
                    // jeżeli szukamy to dostawy, a mamy null w statusie i mamy płatność
                    if ((deliveryStatus == DeliveryStatus.TO_BE_DELIVERED) && (x.getDeliveryStatus() == null) && (x.getPayment() != null)) {
                        // A record with no status yet but with a payment counts as awaiting
                        // delivery. For example, status null with a payment set passes when
                        // TO_BE_DELIVERED is chosen but fails for any other chosen status.
                        return true;
                    } else {
                        return (deliveryStatus == null || (x.getDeliveryStatus() != null && (x.getDeliveryStatus() == deliveryStatus)));
                    }
                })
                .filter(x -> {
                    // Case-sensitive substring match on the to-entry's city; once a city is given,
                    // a record without a to-entry fails.
                    return (city == null || city.length() == 0 || (x.getToEntry() != null && (x.getToEntry().getCity().contains(city))));
                })
                .filter(x -> {
                    // Case-insensitive substring match on the order's customer name; for example,
                    // "abc" matches "XABCY". A record without an order or name fails once a
                    // customer is given.
                    return (customer == null || customer.length() == 0 ||
                            (x.getOrder() != null && x.getOrder().getCustomerName() != null && x.getOrder().getCustomerName().toUpperCase().contains(customer.toUpperCase())));
                })
                .filter(x -> {
                    // This is an equality, not an implication. activeOnly true keeps records whose
                    // flag is null or true and whose order is absent or not FINISHED; false keeps
                    // exactly the other records. For example, flag true with a FINISHED order
                    // passes only when activeOnly is false.
                    return (activeOnly == ((x.getActiveFlag() == null || x.getActiveFlag() == true)
                            && (x.getOrder() == null || (!x.getOrder().getStatus().equalsIgnoreCase("FINISHED")))));
                })
                .toArray(DeliveryRecord[]::new);
    }

    /**
     * The receipts that pass the filter, each read as a delivery record.
     */
    Receipt[] filter(List<Receipt> list) {
        // Each Receipt is cast to DeliveryRecord for filter2, and the surviving objects themselves
        // are cast back. An element that is not a DeliveryRecord causes a ClassCastException.
        return Arrays.stream(filter2(list.stream().map(r -> (DeliveryRecord) r).collect(Collectors.toList())))
                .map(r -> (Receipt) r).toArray(Receipt[]::new);
    }

    /**
     * Zwróć indeks bieżącej pozycji listy stanów zamówienia.
     */
    public int getStatusIndex() {
        // Null means no status restriction, which the labels show at position 0.
        if (deliveryStatus == null) {
            return 0;
        }
        return deliveryStatus.getIndex();
    }

    public String[] getStatusLabels() {
        return statusLabels;
    }

    /**
     * Indeks 0 oznacza 'Wszystkie'.
     *
     * @param index
     */
    public void setStatusIndex(int index) {
        if (index == 0) {
            deliveryStatus = null;
        } else {
            deliveryStatus = DeliveryStatus.fromIndex(index);
        }
    }

    public int getActiveIndex() {
        return activeOnly ? 0 : 1;
    }

    public String[] getActiveLabels() {
        return activeLabels;
    }

    public void setActiveIndex(int index) {
        // Any index other than 0, including a negative one, turns activeOnly off.
        if (index == 0) {
            activeOnly = true;
        } else {
            activeOnly = false;
        }
    }

    /**
     * 0 = Wszystkie (brak wartości), 1 = false, 2 = true
     */
    public int getDeliveredIndex() {
        if (deliveredFlag == null) {
            return 0;
        }
        if (deliveredFlag == false) {
            return 1;
        } else {
            return 2;
        }
    }

    public String[] getFreezeLabels() {
        return freezeLabels;
    }

    /**
     * Jeżeli wartosc nieprawidłowa to ustaw deliveredFlag na null (wszystkie).
     *
     * @param index
     */
    public void setDeliveredIndex(int index) {
        // For example, setDeliveredIndex(5) clears the flag, so getDeliveredIndex then returns 0.
        switch (index) {
            case 1 -> deliveredFlag = false;
            case 2 -> deliveredFlag = true;
            default -> deliveredFlag = null;
        }
    }

    public String getCity() {
        // Null is shown as an empty string; filter2 treats both the same.
        if (city == null) {
            return "";
        }
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCustomer() {
        // Same null-to-empty rule as getCity.
        if (customer == null) {
            return "";
        }
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public DocumentHeader getToDate() {
        return this.toDate;
    }

    public void setToDate(DocumentHeader toDate) {
        this.toDate = toDate;
    }

    public String getReference() {
        return this.reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public DocumentHeader getFromDate() {
        return this.fromDate;
    }

    public void setFromDate(DocumentHeader dateFrom) {
        this.fromDate = dateFrom;
    }

    public String getRecipient() {
        return this.recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getSender() {
        return this.sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public DeliveryFilter() {
    }

    /**
     * Wykonaj kopię obiektu.
     */
    public DeliveryFilter copy() {
        // The new instance runs its own field initializers, so it rebuilds the label arrays from
        // the message bundle instead of sharing them.
        DeliveryFilter deliveryFilter = new DeliveryFilter();
        if (fromDate != null) {
            // Headers are duplicated with DocumentHeader.copy; null ones stay null, as in a new
            // filter.
            deliveryFilter.fromDate = fromDate.copy();
        }
        deliveryFilter.recipient = new String(recipient);
        deliveryFilter.sender = new String(sender);
        if (toDate != null) {
            deliveryFilter.toDate = toDate.copy();
        }
        deliveryFilter.reference = new String(reference);
        deliveryFilter.activeOnly = Boolean.valueOf(activeOnly);
        if (deliveryStatus != null) {
            // The status is rebuilt from its index, so fromIndex(getIndex()) must give back the
            // same status.
            deliveryFilter.deliveryStatus = DeliveryStatus.fromIndex(deliveryStatus.getIndex());
        }
        if (city != null) {
            deliveryFilter.city = new String(city);
        }
        if (customer != null) {
            deliveryFilter.customer = new String(customer);
        }
        if (deliveredFlag != null) {
            deliveryFilter.deliveredFlag = Boolean.valueOf(deliveredFlag);
        }

        return deliveryFilter;
    }

    /**
     * Wyzeruj wszystkie parametry filtra.
     */
    public void reset() {
        // These values match the field initializers, so isFiltered returns false right after a
        // reset.
        fromDate = null;
        recipient = "";
        sender = "";
        toDate = null;
        reference = "";
        activeOnly = true;
        deliveryStatus = null;
        city = null;
        customer = null;
        deliveredFlag = null;
    }

    /**
     * Czy podano jakieś wartości które wpływają na filtrowanie
     */
    public boolean isFiltered() {
        // True when any criterion differs from its reset value. Whitespace-only strings and empty
        // headers count as unset: a city of "  " alone gives false, while activeOnly false alone
        // gives true.
        if ((
                fromDate != null && !fromDate.isEmpty() ||
                        (recipient != null && !recipient.isBlank())
                || (sender != null && !sender.isBlank())
                || (toDate != null && !toDate.isEmpty())
                || (reference != null && !reference.isBlank())
                || (!activeOnly)
                || (deliveryStatus != null)
                || (city != null && !city.isBlank())
                || (customer != null && !customer.isBlank())
                || deliveredFlag != null)
        ) {
            return true;
        }
        return false;
    }

    @Override
    public Object clone() {
        // Delegates to copy, so Object.clone is never reached and Cloneable is not needed.
        return copy();
    }
}
