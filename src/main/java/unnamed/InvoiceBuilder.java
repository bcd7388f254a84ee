package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A VAT invoice being issued for a sale (or read back to be corrected), as the invoice window, the
 * correction and the fiscal document processor handle it. The invoice engine that makes it (see
 * ReceiptBuilder) fills in the abstract part. The window's customer selection works on the open
 * invoice (document) and the customer list (lookup), and forgets the last product and info shown
 * whenever the customer changes.
 */
public abstract class InvoiceBuilder {

	/** The invoice as the customer selection sees it. */
	public Invoice document;

	/** Where customers are looked up by id. */
	public CustomerSource lookup;

	/** Last product and last product info shown in the window; cleared on a customer change. */
	public Object lastProduct;
	public Object lastInfo;

	protected InvoiceBuilder(Invoice document, CustomerSource lookup) {
		this.document = document;
		this.lookup = lookup;
	}

	// ----- window panels

	public abstract SelectionPanel getPrimaryPanel();

	public abstract SelectionPanel getSecondaryPanel();

	// ----- issuing

	/** Sets the invoice number (instead of the next one from the counter). */
	public abstract void setNumber(String number);

	/** A fixed number cannot be changed in the window. */
	public abstract void setNumberFixed(boolean fixed);

	public abstract void setNumberVisible(boolean visible);

	public abstract void setBuyer(Customer customer) throws CustomerApplyException;

	public abstract void setRecipient(Customer customer) throws CustomerApplyException;

	public abstract void addPayment(PaymentType2 type, String currencyCode, INumber amount, INumber change);

	public abstract void setReceiptContext(ReceiptContext2 context);

	public abstract void setSaleContext(SaleContext2 context);

	public abstract void setPrintable(boolean printable);

	/** Issues the invoice without asking the cashier. */
	public abstract void setSilent(boolean silent);

	/** Saves (and prints, when printable) the invoice. */
	public abstract void create() throws DocumentAccessException;

	// ----- the invoice read back (source of a correction)

	public abstract DocumentHeader getDocId();

	public abstract String getNumber();

	public abstract DateTime getDate();

	public abstract DateTime getIssueDate();

	public abstract DateTime getSaleDate();

	public abstract DocumentHeader getWarehouseId();

	/** The customer who pays the invoice. */
	public abstract Customer getTaxPayer();

	/** Id of the customer who receives the goods. */
	public abstract DocumentHeader getRecipient();

	public abstract String getNotes();

	public abstract String getBankAccount();

	/** The free value field 1 of the invoice. */
	public abstract int getValue1();

	/** Extra field of the invoice by its number (e.g. 177, the correction history). */
	public abstract String getExtraField(int number);

	public abstract INumber getTotal();

	public abstract InvoiceItems getItems();

	/** The invoice's database row. */
	public abstract DataRow getDocumentData();

	public abstract DataRow toRow();

	/** The invoice as issued, with its lines. */
	public abstract Document getOriginalDocument();

	/** The open invoice: its customer and party, and its state. */
	public interface Invoice {
		Customer getCustomer();

		void setCustomer(Customer customer) throws CustomerApplyException;

		Party getParty();

		/** The invoice's state, null before it has one. */
		Status getStatus();
	}

	public interface Status {
		/** Whether the invoice is still open (not issued). */
		boolean isOpen();
	}

	/** The customer list. */
	public interface CustomerSource {
		Customer findCustomer(DocumentHeader id) throws CustomerApplyException;
	}
}
