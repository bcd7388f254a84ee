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

	// ----- the invoice in its window (VatInvoiceWindow), under the names the window calls; only an
	// invoice the window opens (ReceiptInvoice) answers them

	private static UnsupportedOperationException notInWindow() {
		return new UnsupportedOperationException("Faktura nie jest otwarta w oknie faktury VAT");
	}

	/** The sale the invoice is issued from, while it is open; null for a saved receipt. */
	public SaleTransaction getSaleTransaction() {
		throw notInWindow();
	}

	/** The recipient and payer as the database sessions of the invoice hold them. */
	public DatabaseSession getRecipientSession() {
		throw notInWindow();
	}

	public DatabaseSession getPayerSession() {
		throw notInWindow();
	}

	/** The recipient and payer as chosen in the window. */
	public CustomerSelection getRecipientSelection() {
		throw notInWindow();
	}

	public CustomerSelection getPayerSelection() {
		throw notInWindow();
	}

	/** Recipient and payer named on the source document (no customer record), or null. */
	public PartyName getRecipientName() {
		throw notInWindow();
	}

	public PartyName getPayerName() {
		throw notInWindow();
	}

	/** Recipient and payer customers, or null. */
	public Customer getRecipientCustomer() {
		throw notInWindow();
	}

	public Customer getPayerCustomer() {
		throw notInWindow();
	}

	public void setPayerCustomer(Customer payer) {
		throw notInWindow();
	}

	public void setRecipientCustomer(Customer recipient) {
		throw notInWindow();
	}

	/** The customer card's customer and card number. */
	public void setRegisteredCustomer(String customerCode, String cardNumber) {
		throw notInWindow();
	}

	/** The registered customer's text. */
	public String getRegisteredCustomer() {
		throw notInWindow();
	}

	/** The document type (InvoiceDocumentType code). */
	public int getType() {
		throw notInWindow();
	}

	public void setType(int type) {
		throw notInWindow();
	}

	/** The packaging turnover amount, and whether the invoice holds only packaging turnover. */
	public INumber getPackagingAmount() {
		throw notInWindow();
	}

	public boolean isPackagingOnly() {
		throw notInWindow();
	}

	/** Packaging turnover is added to the invoice (setPackagingAdded), asked for (isPackagingRequested), issued with it (setPackagingIssued). */
	public void setPackagingAdded(boolean packaging) {
		throw notInWindow();
	}

	public boolean isPackagingRequested() {
		throw notInWindow();
	}

	public void setPackagingIssued(boolean packaging) {
		throw notInWindow();
	}

	/** The amount due. */
	public INumber getAmountDue() {
		throw notInWindow();
	}

	/** The comment. */
	public String getInvoiceComment() {
		throw notInWindow();
	}

	public void setInvoiceComment(String comment) {
		throw notInWindow();
	}

	/** The payment form ids allowed, empty for all; setPaymentFormIds(fids) keeps those chosen. */
	public java.util.Set<Integer> getAllowedPaymentFormIds() {
		throw notInWindow();
	}

	public void setPaymentFormIds(java.util.HashSet<Integer> formIds) {
		throw notInWindow();
	}

	/** The payments already on the source document (PaymentSummary), or null. */
	public java.util.ArrayList getPaymentSummaries() {
		throw notInWindow();
	}

	public PaymentSummary getPaymentSummary() {
		throw notInWindow();
	}

	/** The card and credit amount. */
	public INumber getCardAndCreditAmount() {
		throw notInWindow();
	}

	/** Writes a payment of the form with its amount and rounding. */
	public void setPayment(PaymentFormDefinition form, String currency, INumber amount, INumber rounding) {
		throw notInWindow();
	}

	/** The card payment of the invoice (its service id in getServiceId()). */
	public CardPaymentInfo getCardPayment() {
		throw notInWindow();
	}

	/** Whether the invoice comes from a sale with customer ids only (hasCustomerIdsOnly) or is imported (isImported). */
	public boolean hasCustomerIdsOnly() {
		throw notInWindow();
	}

	public boolean isImported() {
		throw notInWindow();
	}

	/** The document date. */
	public DateTime getDocumentDate() {
		throw notInWindow();
	}

	/** The payment term in days: as saved (getPaymentDays) and as set (setPaymentDays). */
	public int getPaymentDays() {
		throw notInWindow();
	}

	public void setPaymentDays(int days) {
		throw notInWindow();
	}

	/** The car's plate of the sale. */
	public void setPlateNumber(String plate) {
		throw notInWindow();
	}

	/** Fuel data of the invoice. */
	public FuelInfo getFuelInfo() {
		throw notInWindow();
	}

	/** The prepaid device session of the invoice, or null. */
	public DeviceView getPrepaidSession() {
		throw notInWindow();
	}

	/** The command of the event told to the listeners when the invoice was saved (others tell a change). */
	public static final String SAVED = "saved";

	/** Listens to the invoice's changes and saving; null removes the listeners. */
	public void addListener(java.awt.event.ActionListener listener) {
		throw notInWindow();
	}

	/** Whether the invoice type is fixed. */
	public boolean isTypeFixed() {
		throw notInWindow();
	}

	/** Whether the invoice holds plant passports (with their lines, printed). */
	public boolean hasPlantPassports(boolean lines, boolean printed) {
		throw notInWindow();
	}

	/** What may still be changed on an issued invoice: recipient (isRecipientEditable), payer (isPayerEditable), payment form (isPaymentFormEditable); corrected (isCorrected). */
	public boolean isRecipientEditable() {
		throw notInWindow();
	}

	public boolean isPayerEditable() {
		throw notInWindow();
	}

	public boolean isPaymentFormEditable() {
		throw notInWindow();
	}

	public boolean isCorrected() {
		throw notInWindow();
	}

	/** Whether the printer prints it (isPrintSupported) and offers a reprint after an error (isReprintOffered). */
	public boolean isPrintSupported() {
		throw notInWindow();
	}

	public boolean isReprintOffered() {
		throw notInWindow();
	}

	/** Numbers and saves the invoice. */
	public void save() throws DemoLimitException, DataException {
		throw notInWindow();
	}

	/** Saved again (an issued invoice). */
	public void setSavedAgain(boolean again) {
		throw notInWindow();
	}

	/** The number, and the invoice's id. */
	public String getDocumentNumber() {
		throw notInWindow();
	}

	public DocumentHeader getDocumentId() {
		throw notInWindow();
	}

	/** Records the invoice's state (31: printed). */
	public void setPrinterState(int state) {
		throw notInWindow();
	}

	/** Prints the invoice, and prints the packaging turnover. */
	public PrintedDocument print(PrintParameters parameters, DocumentOptions options) throws DocumentPrintException {
		throw notInWindow();
	}

	public void printPackagingTurnover(CustomerCard card, DocumentOptions options) throws DocumentPrintException {
		throw notInWindow();
	}

	/** Keeps the archived printout's reference. */
	public void setArchivedPrintout(DocumentHeader id, Object archived) {
		throw notInWindow();
	}

	/** The payment documents issued with the invoice (DocumentHeader), or null. */
	public java.util.ArrayList getPaymentDocuments() {
		throw notInWindow();
	}

	/** Updates the payer from the recipient. */
	public void updatePayerFromRecipient(boolean ask) {
		throw notInWindow();
	}

	/** Leaving without saving: the sale's state (bv, bb) or the invoice alone (discard). */
	public void bv() {
		throw notInWindow();
	}

	public void bb() {
		throw notInWindow();
	}

	public void discard() {
		throw notInWindow();
	}

	/** The card payment of an invoice. */
	public interface CardPaymentInfo {
		String getServiceId();
	}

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
