package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The VAT invoice of a sale paid on this till, issued without the invoice window: create saves
 * the sale with its buyer (as the receipt is saved, but not printed on the fiscal printer) and
 * its invoice as the invoice window saves one to a receipt (ReceiptInvoice: its number, buyer and
 * NIP, linked to the sale's receipt), and prints that invoice on the document printer of
 * [Printers] VATInvoiceWithoutReceipt, with the template of the invoice settings; the listener is
 * then told. Nothing is read back from it.
 */
class SaleInvoice extends InvoiceBuilder {

	private final Receipt2 sale;
	private final InvoiceConfigFactory config;
	private final ActionListener listener;
	private String number = "";
	private Customer buyer;
	private Customer recipient;
	private boolean printable = true;
	private DateTime date;

	SaleInvoice(Receipt2 sale, InvoiceConfigFactory config, ActionListener listener) {
		super(null, null);
		this.sale = sale;
		this.config = config;
		this.listener = listener;
	}

	@Override
	public void setNumber(String number) {
		this.number = number;
	}

	/** There is no window in which the number could be changed. */
	@Override
	public void setNumberFixed(boolean fixed) {
	}

	@Override
	public void setNumberVisible(boolean visible) {
	}

	@Override
	public void setBuyer(Customer customer) throws CustomerApplyException {
		buyer = customer;
		sale.getCustomerService().assignCustomer(customer.getId(), null, true);
	}

	@Override
	public void setRecipient(Customer customer) {
		recipient = customer;
	}

	/** The invoice is paid as its sale is: the payments saved with the sale's receipt. */
	@Override
	public void addPayment(PaymentType2 type, String currencyCode, INumber amount, INumber change) {
	}

	/** The invoice is not printed on the fiscal printer, so its context is not needed. */
	@Override
	public void setReceiptContext(ReceiptContext2 context) {
	}

	@Override
	public void setSaleContext(SaleContext2 context) {
	}

	@Override
	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	/** There is no window to ask the cashier in: the invoice is always issued silently. */
	@Override
	public void setSilent(boolean silent) {
	}

	@Override
	public void create() throws DocumentAccessException {
		if (buyer == null)
			throw new DocumentAccessException("Faktura wymaga nabywcy", null);
		sale.print(new ReceiptPrintJob(), null, PrintDocumentType.RECEIPT);
		date = new DateTime(System.currentTimeMillis());
		ReceiptInvoice invoice = new ReceiptInvoice(AppLauncher.localDatabase(), AppLauncher.getPosConfig().getPosNumber(), sale.getNumber());
		invoice.setNumber(number);
		invoice.setRecipient(recipient);
		invoice.setBuyer(buyer);
		invoice.create();
		if (printable) {
			String printer = AppLauncher.getConfig().getString("Printers", "VATInvoiceWithoutReceipt", "DocumentPrinter1");
			try {
				("DocumentPrinter2".equals(printer) ? SummaryFactory.getDocumentPrinter2() : SummaryFactory.getDocumentPrinter1())
						.print(config.getContext(), invoice.printData(false), config.isPreview(), null);
			} catch (PrintException ex) {
				throw new DocumentAccessException("Błąd wydruku faktury " + number + ": " + ex.getMessage(), ex);
			}
		}
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, number));
	}

	// ----- not shown in a window and not read back

	@Override
	public SelectionPanel getPrimaryPanel() {
		return null;
	}

	@Override
	public SelectionPanel getSecondaryPanel() {
		return null;
	}

	@Override
	public DocumentHeader getDocId() {
		return sale.getDocumentId();
	}

	@Override
	public String getNumber() {
		return number;
	}

	@Override
	public DateTime getDate() {
		return date;
	}

	@Override
	public DateTime getIssueDate() {
		return date;
	}

	@Override
	public DateTime getSaleDate() {
		return date;
	}

	@Override
	public DocumentHeader getWarehouseId() {
		return null;
	}

	@Override
	public Customer getTaxPayer() {
		return buyer;
	}

	@Override
	public DocumentHeader getRecipient() {
		return recipient == null ? null : recipient.getId();
	}

	@Override
	public String getNotes() {
		return "";
	}

	@Override
	public String getBankAccount() {
		return "";
	}

	@Override
	public int getValue1() {
		return 0;
	}

	@Override
	public String getExtraField(int number) {
		return "";
	}

	@Override
	public INumber getTotal() {
		return sale.getTotal();
	}

	@Override
	public InvoiceItems getItems() {
		return null;
	}

	@Override
	public DataRow getDocumentData() {
		return null;
	}

	@Override
	public DataRow toRow() {
		return null;
	}

	@Override
	public Document getOriginalDocument() {
		return null;
	}
}
