package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A sale document (receipt, or a WZ or invoice sold like a receipt) being entered at the POS, as
 * made by the sale's document factory: it is opened, filled with positions, discounted, given a
 * customer, paid (its currencies), printed and closed or cancelled. Closing or cancelling a
 * document that cannot be closed throws LoyaltyPositionException.
 */
public interface Receipt2 {

	// ----- life cycle

	/** Prepares a new, empty document. */
	void initialize();

	void open() throws LoyaltyPositionException;

	/** Starts the next document after the current one was completed. */
	void startNew() throws LoyaltyPositionException;

	void beginEdit();

	void endEdit();

	void recalculate();

	/** Closes the document; with rollback it is dropped instead of saved. */
	void close(boolean rollback, EventListener handler) throws LoyaltyPositionException;

	/** Closes (saves) the document. */
	default void close() throws LoyaltyPositionException {
		close(false, null);
	}

	void cancel(boolean rollback, EventListener handler) throws LoyaltyPositionException;

	void commit() throws LoyaltyPositionException;

	/** Ends the sale of a document of the given type, asking through the dialog handler. */
	void finish(OperationCallback callback, EventListener handler, DocumentType2 type) throws LoyaltyPositionException;

	/** Releases the resources (locks) the document holds. */
	void release();

	void dispose();

	boolean isClosed();

	boolean isSaved();

	/** Whether the document was completed (sold and saved) by the last processing. */
	boolean isCompleted();

	void print(PrintJob job, SaleContext2 context, DocumentType2 type);

	void print(ReceiptPrintJob job, ReceiptContext2 context, PrintDocumentType type);

	// ----- identity and header

	String getId();

	DocumentHeader getDocumentId();

	/** Number of the document (as shown), 0 before it is numbered. */
	int getNumber();

	String getReceiptNumber();

	String getReceiptId();

	String getTransactionId();

	String getTransactionData();

	void setDocumentNumber(String number);

	void setDocumentToken(String token);

	void setDocumentKind(DocumentKind kind);

	void setDescription(String description);

	void setStoreId(String storeId);

	void setTimeWindow(TimeRange window);

	void setAuthorizationCode(String code);

	void setBuyerName(String name);

	void setBuyerTaxId(String taxId);

	void setFleetCardNumber(String number);

	void setCardCode(String code);

	void setCarMileage(String mileage);

	void setCarRegistrationNumber(String number);

	/** Code of the customer's (user's) card, thrown LineException when it cannot be read. */
	String getUserCode() throws LineException;

	String getCardCode();

	// ----- positions

	PositionList getPositions();

	// ----- amounts

	INumber getTotal();

	INumber getNetAmount();

	/** Total of the discounts given on the document. */
	INumber getDiscount();

	void addDiscount(DiscountType type, INumber value, DiscountSource source) throws LoyaltyPositionException;

	void addDiscount(DiscountType type, INumber value, DiscountScope scope) throws LoyaltyPositionException;

	/** The payments (currencies) of the document: total, paid, remaining, to pay. */
	CurrencyList getCurrencies();

	int getPaymentFormCount();

	PaymentForm getPaymentForm(int index);

	// ----- customer

	CustomerService getCustomerService();

	CustomerInfo getCustomerInfo();

	String getCustomerId();

	LoyaltyCard getLoyaltyCard();

	/** Assigns customers to the document: by card, id, tax id or code. */
	interface CustomerService {
		void assign(String userCode, EventListener handler) throws CustomerApplyException;

		void assignTin(String tin) throws CustomerApplyException;

		void assignCard(String cardCode, EventListener handler) throws CustomerApplyException;

		void assignCustomer(DocumentHeader id, EventListener handler, boolean quiet) throws CustomerApplyException;

		void selectByCode(String code, EventListener handler);

		/** Removes the customer (and, with cards, their cards) from the document. */
		void clear(boolean customer, boolean cards) throws CustomerApplyException;

		Customer getAssignedCustomer();
	}

	/** The customer of the document, if any. */
	interface CustomerInfo {
		boolean isEmpty();

		Customer getCustomer();
	}
}
