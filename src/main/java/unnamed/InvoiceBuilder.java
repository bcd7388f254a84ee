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

	/** Id of the customer who pays the invoice. */
	public abstract DocumentHeader getTaxPayer();

	/** Id of the customer who receives the goods. */
	public abstract DocumentHeader getRecipient();

	public abstract String getNotes();

	public abstract String getBankAccount();

	/** The free value field 1 of the invoice. */
	public abstract String getValue1();

	/** Extra field of the invoice by its number (e.g. 177, the correction history). */
	public abstract String getExtraField(int number);

	public abstract INumber getTotal();

	public abstract InvoiceItems getItems();

	/** The invoice's database row. */
	public abstract DataRow getDocumentData();

	public abstract DataRow toRow();

	/** The receipt the invoice was issued for. */
	public abstract OriginalDocument getOriginalDocument();

	// ----- the invoice in its window (VatInvoiceWindow), under the names the window calls

	/** The sale the invoice is issued from, while it is open; null for a saved receipt. */
	public abstract SaleTransaction bp();

	/** The recipient and payer as the database sessions of the invoice hold them. */
	public abstract DatabaseSession by();

	public abstract DatabaseSession bz();

	/** The recipient and payer as chosen in the window. */
	public abstract CustomerSelection q();

	public abstract CustomerSelection r();

	/** Recipient and payer named on the source document (no customer record), or null. */
	public abstract PartyName bt();

	public abstract PartyName bs();

	/** Recipient and payer customers, or null. */
	public abstract Customer L();

	public abstract Customer M();

	public abstract void b(Customer payer);

	public abstract void a(Customer recipient);

	/** The customer card's customer and card number. */
	public abstract void a(String customerCode, String cardNumber);

	/** The registered customer's text. */
	public abstract String bx();

	/** The document type (InvoiceDocumentType code). */
	public abstract int d();

	public abstract void setType(int type);

	/** The packaging turnover amount, and whether the invoice holds only packaging turnover. */
	public abstract INumber bn();

	public abstract boolean bJ();

	/** Packaging turnover is added to the invoice (s), asked for (bl), issued with it (k). */
	public abstract void s(boolean packaging);

	public abstract boolean bl();

	public abstract void k(boolean packaging);

	/** The amount due. */
	public abstract INumber v();

	/** The comment. */
	public abstract String P();

	public abstract void a(String comment);

	/** The payment form ids allowed, empty for all; a(fids) keeps those chosen. */
	public abstract java.util.Set<Integer> aE();

	public abstract void a(java.util.HashSet<Integer> formIds);

	/** The payments already on the source document (PaymentSummary), or null. */
	public abstract java.util.ArrayList aS();

	public abstract PaymentSummary aR();

	/** The card and credit amount. */
	public abstract INumber aT();

	/** Writes a payment of the form with its amount and rounding. */
	public abstract void a(PaymentFormDefinition form, String currency, INumber amount, INumber rounding);

	/** The card payment of the invoice (its service id in i()). */
	public abstract CardPaymentInfo K();

	/** Whether the invoice comes from a sale with customer ids only (aK) or is imported (bi). */
	public abstract boolean aK();

	public abstract boolean bi();

	/** The document date. */
	public abstract DateTime p();

	/** The payment term in days: as saved (br) and as set (h). */
	public abstract int br();

	public abstract void h(int days);

	/** The car's plate of the sale. */
	public abstract void h(String plate);

	/** Fuel data of the invoice. */
	public abstract FuelInfo bw();

	/** The prepaid device session of the invoice, or null. */
	public abstract DeviceView b();

	/** The command of the event told to the listeners when the invoice was saved (others tell a change). */
	public static final String SAVED = "saved";

	/** Listens to the invoice's changes and saving; null removes the listeners. */
	public abstract void a(java.awt.event.ActionListener listener);

	/** Whether the invoice type is fixed. */
	public abstract boolean a();

	/** Whether the invoice holds plant passports (with their lines, printed). */
	public abstract boolean a(boolean lines, boolean printed);

	/** What may still be changed on an issued invoice: recipient (bC), payer (bD), payment form (bE); corrected (bK). */
	public abstract boolean bC();

	public abstract boolean bD();

	public abstract boolean bE();

	public abstract boolean bK();

	/** Whether the printer prints it (bG) and offers a reprint after an error (bF). */
	public abstract boolean bG();

	public abstract boolean bF();

	/** Numbers and saves the invoice. */
	public abstract void h() throws DemoLimitException, DataException;

	/** Saved again (an issued invoice). */
	public abstract void p(boolean again);

	/** The number, and the invoice's id. */
	public abstract String k();

	public abstract DocumentHeader n();

	/** Records the invoice's state (31: printed). */
	public abstract void i(int state);

	/** Prints the invoice, and prints the packaging turnover. */
	public abstract PrintedDocument a(PrintParameters parameters, DocumentOptions options) throws DocumentPrintException;

	public abstract void a(CustomerCard card, DocumentOptions options) throws DocumentPrintException;

	/** Keeps the archived printout's reference. */
	public abstract void a(DocumentHeader id, Object archived);

	/** The payment documents issued with the invoice (DocumentHeader), or null. */
	public abstract java.util.ArrayList bq();

	/** Updates the payer from the recipient. */
	public abstract void o(boolean ask);

	/** Leaving without saving: the sale's state (bv, bb) or the invoice alone (j). */
	public abstract void bv();

	public abstract void bb();

	public abstract void j();

	/** The card payment of an invoice. */
	public interface CardPaymentInfo {
		String i();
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

	/** The receipt an invoice was issued for: its items. */
	public interface OriginalDocument {
		int getItemCount();

		Object getItem(int index) throws ItemAccessException;
	}
}
