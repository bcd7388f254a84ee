package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The VAT invoice of a sale paid on this till, issued without the invoice window: create saves
 * the sale with its buyer (as the receipt is saved, but not printed on the fiscal printer) and
 * its invoice as the invoice window saves one to a receipt (ReceiptInvoice: its number, buyer and
 * NIP, linked to the sale's receipt), and prints that invoice on the document printer of
 * [Printers] VATInvoiceWithoutReceipt, with the template of the invoice settings; the listener is
 * then told. Nothing is read back from it.
 */
class SaleInvoice extends InvoiceBuilder implements PrintDataSource {

	private final Receipt2 sale;
	private final InvoiceConfigFactory config;
	private final ActionListener listener;
	private final List<String> payments = new ArrayList<>();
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

	/** The payment as printed: the name of the sale's form of that type, the amount and the currency. */
	@Override
	public void addPayment(PaymentType2 type, String currencyCode, INumber amount, INumber change) {
		String name = type.name();
		Currency2 currency = FiscalUtils.getCurrency(sale);
		for (int i = 0; i < currency.getPaymentFormCount(); i++) {
			if (currency.getPaymentForm(i).getType() == type)
				name = currency.getPaymentForm(i).getDefinition().getName();
		}
		payments.add(name + " " + amount.toStringFormatted("0.00") + " " + currencyCode);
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

	// ----- the printout, in the InvoiceVat templates' names: ds_DocTableTab (title), ds_General (dates,
	// total), ds_TaxPayer_TabA4 and _Tab40 (buyer), ds_ProductTable (lines), ds_Payment (payments)

	@Override
	public String getValue(String section, String field) {
		switch (field) {
		case "0_uf_DocNumber":
			return LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Faktura_nr") + " " + number;
		case "uf_DocDate":
		case "uf_DocDateOfSale":
			return date.format("dd.MM.yyyy");
		case "uf_DocValueTotal":
		case "uf_DocValuePaid":
			return sale.getTotal().toStringFormatted("0.00");
		case "uf_DocValueTotalVerbal":
			return TNumbersFactory.numberToText(sale.getTotal());
		case "uf_DocPaymentForm":
			return String.join("; ", payments);
		case "0_uf_SumVatNet":
			return net().toStringFormatted("0.00");
		case "0_uf_SumVatVat":
			return sale.getTotal().subtract(net()).toStringFormatted("0.00");
		case "0_uf_SumVatBrt":
			return sale.getTotal().toStringFormatted("0.00");
		default:
			return "";
		}
	}

	private INumber net() {
		INumber net = TNumbersFactory.ZERO;
		try {
			for (int i = 0; i < sale.getPositions().size(); i++)
				net = net.add(sale.getPositions().get(i).getNetAmount());
		} catch (LoyaltyPositionException ex) {
		}
		return net;
	}

	@Override
	public String getIndexedValue(String section, int row, int segment, String field) {
		if (section.startsWith("ds_TaxPayer_Tab"))
			return new String[] { buyer.getName(), buyer.getAddress(), buyer.getAddressLine2(), "NIP: " + buyer.getNip() }[row];
		ReceiptPosition line;
		try {
			line = sale.getPositions().get(row);
		} catch (LoyaltyPositionException ex) {
			return "";
		}
		switch (field) {
		case "if_LineLp":
			return String.valueOf(row + 1);
		case "if_LineProductName":
			return line.getName();
		case "if_LineQuantity":
			return line.getQuantity().toStringFormattedNoTrailingZeros(3);
		case "if_LinePriceBrt":
			return line.getPrice().toStringFormatted("0.00");
		case "if_LineAmountBrt":
			return line.getGrossAmount().toStringFormatted("0.00");
		default:
			return "";
		}
	}

	@Override
	public int getRowCount(String section) {
		switch (section) {
		case "ds_ProductTable":
			return sale.getPositions().size();
		case "ds_TaxPayer_TabA4":
		case "ds_TaxPayer_Tab40":
			return 4;
		case "ds_General":
		case "ds_DocTableTab":
			return 1;
		case "ds_Payment":
			return payments.isEmpty() ? 0 : 1;
		default:
			return 0;
		}
	}

	@Override
	public int getSegmentCount(String section) {
		return 1;
	}

	@Override
	public boolean isVisible(String section) {
		return true;
	}

	@Override
	public Object getObject(String section, String field) {
		return null;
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
