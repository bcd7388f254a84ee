package unnamed;

/**
 * A document that an invoice is linked to (a discount document or the one its recipe comes from):
 * its external id and its number. Links are saved under the id, and the number is logged.
 */
public class ReceiptDiscount {

    private final String id;
    private final String text;

    /**
     * @param type kind of the linked document; the links are saved the same way for every kind
     */
    public ReceiptDiscount(String externalId, String documentNumber, int type) {
        this.id = externalId;
        this.text = documentNumber;
    }

    /** External id of the linked document (a number as text). */
    public String getId() {
        return id;
    }

    /** Number of the linked document. */
    public String getText() {
        return text;
    }
}
