package unnamed;

/**
 * A sale document seen as the target of an invoice, a loyalty booking or a courier order: its
 * editing is begun and committed, and its discount, closing state and payments are set.
 */
public interface InvoiceTarget {

	/** Begins a change of the document. */
	void begin() throws LoyaltyPositionException;

	/** Confirms the change begun. */
	void commit() throws LoyaltyPositionException;

	/** Marks the document as being closed (no more lines). */
	void setClosing(boolean closing) throws LoyaltyPositionException;

	void setDiscountEnabled(boolean enabled) throws LoyaltyPositionException;

	/** Sets the document's discount; null removes it. */
	void setDiscount(Discount discount) throws LoyaltyPositionException;

	void setPayments(PaymentEntry[] payments) throws LoyaltyPositionException;
}
