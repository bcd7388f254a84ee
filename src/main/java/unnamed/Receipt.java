package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A saved POS document (receipt, frozen receipt, customer order, invoice or package turnover
 * document) as read back from the database: its identity and state, and printing. As an invoice
 * to be issued it also takes a customer and a payment and is processed.
 */
public interface Receipt {

	// ----- identity and state

	/** Id of the document in its list (e.g. the frozen receipt id). */
	int getId();

	DocumentHeader getHeader();

	DocumentHeader getDocumentId();

	/** The document number as shown (e.g. "12/2024"). */
	String getNumber();

	String getTransactionUuid();

	/** State of the document; 0 or less means not yet usable (e.g. still being frozen). */
	int getStatus();

	/** Whether the document was made on this POS. */
	boolean isLocal();

	/** Whether the document is open (being edited) somewhere. */
	boolean isOpened();

	void setPending(boolean pending);

	/** The task still working on the document, null when none. */
	Object getPendingTask();

	void setReadOnly(boolean readOnly);

	/** The value of a document attribute by its number, null when the document has none. */
	String getAttribute(int number);

	/** The order a customer-order document carries. */
	OrderData getOrderData();

	/** The delivery transaction of the document, null when it has none. */
	Transaction getTransaction();

	// ----- as an invoice to be issued

	void setCustomer(Customer customer) throws CustomerApplyException;

	void setBuyer(Customer customer) throws CustomerApplyException;

	void setPayment(INumber value, String currencyCode, INumber total, INumber change) throws PaymentException;

	/** Issues the document (saves and prints it). */
	void process() throws Exception;

	// ----- printing

	void print(PrintMode mode, InputResult progress, Customer customer, boolean copy) throws PrintException;

	PrintDataSource buildPrintData(PrintMode mode, Customer customer, boolean copy) throws PrintException;

	/** The transaction of the document on the delivery (ordering) side, null when none. */
	interface Transaction {
		String getStatus();
	}
}
