package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.ApplicationOption;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A VAT invoice issued to a saved receipt of the till's database: the receipt's lines and payments,
 * the recipient and payer chosen in the invoice window, its payment term and comment. Saving writes
 * it as a document of type 9 in Receipt, linked to its receipt (ReceiptRelation, relation 1), with
 * its comment and recipient's NIP (ReceiptDescription 0 and 34) and its payments; printing fills the
 * InvoiceVat template on the document printer.
 */
public class ReceiptInvoice extends InvoiceBuilder implements InvoiceDocument2 {

	static final int INVOICE_TYPE = 9;
	static final int RECEIPT_RELATION = 1;
	/** Invoices the program saves without a licence (the demonstration version). */
	static final int DEMO_LIMIT = 20;

	private final DbConnection db;
	final int posId;
	final int receiptId;
	final String receiptNumber;
	private final DateTime date;
	/** The day the invoice is issued; the receipt's date is its date of sale. */
	private final DateTime issued = DateFormatter.today();
	final INumber total;
	final List<Line> lines = new ArrayList<Line>();
	private final ArrayList<PaymentSummary> payments = new ArrayList<PaymentSummary>();
	private final List<ActionListener> listeners = new ArrayList<ActionListener>();
	final Party recipient = new Party();
	final Party payer = new Party();
	private final FuelInfo fuel = new FuelInfo();
	private final Sale sale = new Sale();
	private int type = InvoiceDocumentType.tdFakturaVatZwykla.getCode();
	private String comment = "";
	private int days;
	private HashSet<Integer> formIds = new HashSet<Integer>();
	private String plate = "";
	private String registered = "";
	private boolean packaging;
	private int invoiceId;
	private String invoiceNumber = "";

	/** Reads the receipt; refused when there is none or it has an invoice already. */
	public ReceiptInvoice(DbConnection db, int posId, int receiptId) throws DataException {
		super(null, null);
		this.db = db;
		this.posId = posId;
		this.receiptId = receiptId;
		DataRow receipt;
		try {
			receipt = read();
		} catch (ImportException e) {
			throw new DataException("Błąd odczytu paragonu: " + e.getMessage(), e);
		}
		receiptNumber = receipt.getString("DocNr");
		date = receipt.getDate("OperationDate") == null ? DateFormatter.now() : DateFormatter.fromDate(receipt.getDate("OperationDate"));
		total = number(receipt.getDecimal("TotalBrutto"));
	}

	private DataRow read() throws ImportException {
		ArrayList params = keyParams(posId, receiptId);
		DataRow receipt = DbQuery.selectRow(db, "select * from Receipt where PosId = :dPos and ReceiptId = :dId", params, null, false);
		if (receipt == null)
			throw new DataException("Brak paragonu " + posId + "/" + receiptId);
		DataRow invoice = DbQuery.selectRow(db, "select r.DocNr from ReceiptRelation l join Receipt r on r.PosId = l.PosId and r.ReceiptId = l.ReceiptId"
				+ " where l.RelatedPosId = :dPos and l.RelatedReceiptId = :dId and l.RelationType = " + RECEIPT_RELATION, keyParams(posId, receiptId), null, false);
		if (invoice != null)
			throw new DataException("Do paragonu " + receipt.getString("DocNr") + " wystawiono już fakturę " + invoice.getString("DocNr"));
		ReceiptResult2 rows = DbQuery.selectRows(db, "select i.Name, i.Quantity, i.Price, i.Value, t.Jm, coalesce(t.Stawka,"
				+ " round((r.TotalBrutto - r.TotalNetto) * 100 / nullif(r.TotalNetto, 0)), 0) as VatRate from ReceiptItem i join Receipt r"
				+ " on r.PosId = i.PosId and r.ReceiptId = i.ReceiptId left join Towar t on t.TowId = i.TowId where i.PosId = :dPos"
				+ " and i.ReceiptId = :dId and i.IsActive = 1 order by i.ReceiptItemId", keyParams(posId, receiptId), null, false);
		while (rows.next())
			lines.add(new Line(rows.getRow()));
		PaymentFormDefinition[] forms = new PaymentFormService(db).getPaymentForms();
		rows = DbQuery.selectRows(db, "select PaymentFormId, Value, Change from ReceiptPayment where PosId = :dPos and ReceiptId = :dId order by Ordinal",
				keyParams(posId, receiptId), null, false);
		while (rows.next()) {
			PaymentEntry entry = new PaymentEntry(null, TNumbersFactory.ZERO, TNumbersFactory.ZERO);
			for (PaymentFormDefinition form : forms)
				if (form.getId().getId() == rows.getRow().getInteger("PaymentFormId"))
					entry.assign(form, form.getName(), number(rows.getRow().getDecimal("Value")));
			if (entry.getPaymentForm() != null)
				payments.add(new PaymentGroup(number(rows.getRow().getDecimal("Change")), entry));
		}
		return receipt;
	}

	/**
	 * Asks for the number of a receipt of this till ([Application] PosNumber), reads it and opens the
	 * VAT invoice window for it, with the till's payment forms and the comments of [Invoice] Comments
	 * (separated by ";").
	 */
	static void open(BaseMainAppFrame frame) {
		DbConnection con = AppLauncher.localDatabase();
		if (con == null) {
			frame.showError("Faktura VAT do paragonu", "Brak połączenia z bazą danych");
			return;
		}
		String number = javax.swing.JOptionPane.showInputDialog(frame, "Numer paragonu", "Faktura VAT do paragonu",
				javax.swing.JOptionPane.QUESTION_MESSAGE);
		if (number == null)
			return;
		try {
			ReceiptInvoice invoice = new ReceiptInvoice(con, AppLauncher.getPosConfig().getPosNumber(), Integer.parseInt(number.trim()));
			Currency2 forms = new Currency2(new PaymentDefinition(new DocumentHeader(1), "PLN", "złoty", TNumbersFactory.ONE, true),
					new PaymentFormService(con).getPaymentForms());
			String comments = InvoiceWindowServices.setting("Comments", "");
			VatInvoiceWindow window = new VatInvoiceWindow(frame, invoice, false, "Paragon " + invoice.receiptNumber, true,
					comments.isEmpty() ? new String[0] : comments.split(";"), false, frame::repaint, null, null, forms, null);
			frame.showWindow(window, true);
		} catch (NumberFormatException e) {
			frame.showError("Faktura VAT do paragonu", "Numer paragonu musi być liczbą: " + number);
		} catch (DataException e) {
			frame.showError("Faktura VAT do paragonu", e.getMessage());
		}
	}

	static ArrayList keyParams(int posId, int receiptId) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPos", posId));
		params.add(DbQuery.intParam("dId", receiptId));
		return params;
	}

	private static INumber number(BigDecimal value) {
		return value == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(value);
	}

	private void fire(String command) {
		for (ActionListener listener : new ArrayList<ActionListener>(listeners))
			listener.actionPerformed(new ActionEvent(this, 0, command));
	}

	// ----- issuing (as the fiscal document processor and the correction see an invoice)

	@Override
	public SelectionPanel getPrimaryPanel() {
		throw new UnsupportedOperationException("Faktura do paragonu nie ma wyboru towarów");
	}

	@Override
	public SelectionPanel getSecondaryPanel() {
		throw new UnsupportedOperationException("Faktura do paragonu nie ma wyboru towarów");
	}

	@Override
	public void setNumber(String number) {
		invoiceNumber = number;
	}

	/** The number is given when the invoice is saved. */
	@Override
	public void setNumberFixed(boolean fixed) {
	}

	@Override
	public void setNumberVisible(boolean visible) {
	}

	@Override
	public void setBuyer(Customer customer) {
		payer.take(customer);
	}

	@Override
	public void setRecipient(Customer customer) {
		recipient.take(customer);
	}

	@Override
	public void addPayment(PaymentType2 type, String currencyCode, INumber amount, INumber change) {
		for (PaymentFormDefinition form : new PaymentFormService(db).getPaymentForms())
			if (form.getType() == type) {
				setPayment(form, currencyCode, amount, change);
				return;
			}
	}

	/** The receipt's sale is closed: it has no receipt or sale context. */
	@Override
	public void setReceiptContext(ReceiptContext2 context) {
	}

	@Override
	public void setSaleContext(SaleContext2 context) {
	}

	@Override
	public void setPrintable(boolean printable) {
	}

	@Override
	public void setSilent(boolean silent) {
	}

	@Override
	public void create() throws DocumentAccessException {
		try {
			save();
		} catch (DemoLimitException | DataException e) {
			throw new DocumentAccessException(e.getMessage(), e);
		}
	}

	@Override
	public DocumentHeader getDocId() {
		return getDocumentId();
	}

	@Override
	public String getNumber() {
		return invoiceNumber;
	}

	@Override
	public DateTime getDate() {
		return issued;
	}

	@Override
	public DateTime getIssueDate() {
		return issued;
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
		return payer.customer;
	}

	@Override
	public DocumentHeader getRecipient() {
		return recipient.getServerCustomerId();
	}

	@Override
	public String getNotes() {
		return comment;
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
		return total;
	}

	@Override
	public InvoiceItems getItems() {
		throw new UnsupportedOperationException("Faktura do paragonu ma pozycje paragonu");
	}

	@Override
	public DataRow getDocumentData() {
		throw new UnsupportedOperationException("Faktura do paragonu nie ma wiersza dokumentu zaplecza");
	}

	@Override
	public DataRow toRow() {
		return getDocumentData();
	}

	@Override
	public Document getOriginalDocument() {
		return null;
	}

	// ----- the invoice in its window

	@Override
	public SaleTransaction getSaleTransaction() {
		return sale;
	}

	@Override
	public DatabaseSession getRecipientSession() {
		return recipient;
	}

	@Override
	public DatabaseSession getPayerSession() {
		return payer;
	}

	@Override
	public CustomerSelection getRecipientSelection() {
		return recipient.selection;
	}

	@Override
	public CustomerSelection getPayerSelection() {
		return payer.selection;
	}

	@Override
	public PartyName getRecipientName() {
		return null;
	}

	@Override
	public PartyName getPayerName() {
		return null;
	}

	@Override
	public Customer getRecipientCustomer() {
		return recipient.customer;
	}

	@Override
	public Customer getPayerCustomer() {
		return payer.customer;
	}

	@Override
	public void setPayerCustomer(Customer customer) {
		payer.take(customer);
	}

	@Override
	public void setRecipientCustomer(Customer customer) {
		recipient.take(customer);
	}

	@Override
	public void setRegisteredCustomer(String customerCode, String cardNumber) {
		registered = customerCode + (cardNumber == null || cardNumber.isEmpty() ? "" : " (" + cardNumber + ")");
	}

	@Override
	public String getRegisteredCustomer() {
		return registered;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	/** A receipt's invoice carries no packaging turnover. */
	@Override
	public INumber getPackagingAmount() {
		return TNumbersFactory.ZERO;
	}

	@Override
	public boolean isPackagingOnly() {
		return false;
	}

	@Override
	public void setPackagingAdded(boolean packaging) {
		this.packaging = packaging;
	}

	@Override
	public boolean isPackagingRequested() {
		return packaging;
	}

	@Override
	public void setPackagingIssued(boolean packaging) {
		this.packaging = packaging;
	}

	@Override
	public INumber getAmountDue() {
		return total;
	}

	@Override
	public String getInvoiceComment() {
		return comment;
	}

	@Override
	public void setInvoiceComment(String comment) {
		this.comment = comment == null ? "" : comment;
	}

	/** Any payment form may be chosen. */
	@Override
	public Set<Integer> getAllowedPaymentFormIds() {
		return new HashSet<Integer>();
	}

	/** The forms chosen in the window: unless they are the receipt's own, the invoice is paid in the first of them. */
	@Override
	public void setPaymentFormIds(HashSet<Integer> formIds) {
		this.formIds = formIds;
		Set<Integer> own = new HashSet<Integer>();
		for (PaymentEntry entry : getPayments())
			own.add(entry.getPaymentForm().getId().getId());
		for (PaymentFormDefinition form : new PaymentFormService(db).getPaymentForms())
			if (!own.equals(formIds) && formIds.contains(form.getId().getId())) {
				setPayment(form, "PLN", total, TNumbersFactory.ZERO);
				return;
			}
	}

	@Override
	public ArrayList getPaymentSummaries() {
		return payments;
	}

	@Override
	public PaymentSummary getPaymentSummary() {
		return payments.isEmpty() ? null : payments.get(0);
	}

	/** The amount paid by card or on credit. */
	@Override
	public INumber getCardAndCreditAmount() {
		INumber amount = TNumbersFactory.ZERO;
		for (PaymentSummary payment : payments)
			for (PaymentEntry entry : payment.getEntryList())
				if (entry.getType() == PaymentType2.CARD || entry.getType() == PaymentType2.CREDIT)
					amount = amount.add(entry.getValue());
		return amount;
	}

	/** The invoice is paid in the form given: its amount and rounding replace the receipt's payments. */
	@Override
	public void setPayment(PaymentFormDefinition form, String currency, INumber amount, INumber rounding) {
		PaymentEntry entry = new PaymentEntry(null, TNumbersFactory.ZERO, TNumbersFactory.ZERO);
		entry.assign(form, form.getName(), amount);
		payments.clear();
		payments.add(new PaymentGroup(rounding, entry));
	}

	/** The card service of the receipt's card payment ("" without one). */
	@Override
	public CardPaymentInfo getCardPayment() {
		return () -> {
			for (PaymentSummary payment : payments)
				for (PaymentEntry entry : payment.getEntryList())
					if (entry.getType() == PaymentType2.CARD)
						return entry.getPaymentForm().getServiceName();
			return "";
		};
	}

	@Override
	public boolean hasCustomerIdsOnly() {
		return false;
	}

	@Override
	public boolean isImported() {
		return false;
	}

	@Override
	public DateTime getDocumentDate() {
		return issued;
	}

	@Override
	public int getPaymentDays() {
		return days;
	}

	@Override
	public void setPaymentDays(int days) {
		this.days = days;
	}

	@Override
	public void setPlateNumber(String plate) {
		this.plate = plate;
	}

	@Override
	public FuelInfo getFuelInfo() {
		return fuel;
	}

	/** No prepaid device session is open on a saved receipt. */
	@Override
	public DeviceView getPrepaidSession() {
		return null;
	}

	@Override
	public void addListener(ActionListener listener) {
		if (listener == null)
			listeners.clear();
		else
			listeners.add(listener);
	}

	@Override
	public boolean isTypeFixed() {
		return false;
	}

	/** A receipt's lines carry no plant passports. */
	@Override
	public boolean hasPlantPassports(boolean lines, boolean printed) {
		return false;
	}

	@Override
	public boolean isRecipientEditable() {
		return invoiceId == 0;
	}

	@Override
	public boolean isPayerEditable() {
		return invoiceId == 0;
	}

	@Override
	public boolean isPaymentFormEditable() {
		return invoiceId == 0;
	}

	@Override
	public boolean isCorrected() {
		return false;
	}

	/** The document printer prints invoices, and offers the reprint after an error. */
	@Override
	public boolean isPrintSupported() {
		return true;
	}

	@Override
	public boolean isReprintOffered() {
		return true;
	}

	/** Numbers the invoice and saves it with its link to the receipt, its texts and its payments. */
	@Override
	public void save() throws DemoLimitException, DataException {
		if (AppLauncher.getLicense().getFeatureState(ApplicationOption.INVOICES) != AvailabilityState.AVAILABLE) {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dType", INVOICE_TYPE));
			int saved = DbQuery.queryOne(db, "select count(*) as Saved from Receipt where Type = :dType", params, null, false).getInteger("Saved");
			if (saved >= DEMO_LIMIT)
				throw new DemoLimitException("Wersja demonstracyjna zapisuje najwyżej " + DEMO_LIMIT + " faktur");
		}
		try {
			insert();
		} catch (ImportException e) {
			throw new DataException("Błąd zapisu faktury: " + e.getMessage(), e);
		}
		AppLauncher.getLogger().log(Level.INFO, "Faktura VAT " + invoiceNumber + " do paragonu " + receiptNumber + " zapisana");
		fire(SAVED);
	}

	private void insert() throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPos", posId));
		invoiceId = DbQuery.queryOne(db, "select coalesce(max(ReceiptId), 0) + 1 as Next from Receipt where PosId = :dPos", params, null, false)
				.getInteger("Next");
		invoiceNumber = invoiceNumber.isEmpty() ? "FV/" + invoiceId + "/" + posId : invoiceNumber;
		params = keyParams(posId, invoiceId);
		params.add(DbQuery.intParam("dType", INVOICE_TYPE));
		params.add(DbQuery.stringParam("dNr", invoiceNumber));
		params.add(DbQuery.stringParam("dCustomer", recipient.getCustomerName()));
		params.add(DbQuery.numberParam("dGross", total));
		params.add(DbQuery.integerParam("dCustomerId", recipient.customer == null ? null : recipient.customer.getId().getId()));
		params.add(DbQuery.intParam("dDays", days));
		params.add(DbQuery.intParam("dKind", type));
		DbQuery.execute(db, "insert into Receipt (PosId, ReceiptId, Type, DocNr, OperationDate, Status, CustomerName, TotalBrutto, CustomerId, PaymentDays, InvoiceKind)"
				+ " values (:dPos, :dId, :dType, :dNr, localtimestamp, 1, :dCustomer, :dGross, :dCustomerId, :dDays, :dKind)", params, (String) null, false);
		params = keyParams(posId, invoiceId);
		params.add(DbQuery.intParam("dRelPos", posId));
		params.add(DbQuery.intParam("dRelId", receiptId));
		DbQuery.execute(db, "insert into ReceiptRelation (PosId, ReceiptId, RelationType, RelatedPosId, RelatedReceiptId)"
				+ " values (:dPos, :dId, " + RECEIPT_RELATION + ", :dRelPos, :dRelId)", params, (String) null, false);
		describe(0, comment);
		describe(34, recipient.customer == null ? "" : recipient.customer.getNip());
		int ordinal = 0;
		for (PaymentSummary payment : payments)
			for (PaymentEntry entry : payment.getEntryList()) {
				params = keyParams(posId, invoiceId);
				params.add(DbQuery.intParam("dOrd", ++ordinal));
				params.add(DbQuery.intParam("dForm", entry.getPaymentForm().getId().getId()));
				params.add(DbQuery.numberParam("dValue", entry.getValue()));
				params.add(DbQuery.numberParam("dChange", payment.getChangeOrRounding()));
				DbQuery.execute(db, "insert into ReceiptPayment (PosId, ReceiptId, Ordinal, PaymentFormId, Value, Change)"
						+ " values (:dPos, :dId, :dOrd, :dForm, :dValue, :dChange)", params, (String) null, false);
			}
	}

	private void describe(int type, String text) throws ImportException {
		if (text == null || text.isEmpty())
			return;
		ArrayList params = keyParams(posId, invoiceId);
		params.add(DbQuery.intParam("dType", type));
		params.add(DbQuery.stringParam("dText", text));
		DbQuery.execute(db, "insert into ReceiptDescription (PosId, ReceiptId, DescriptionType, Description) values (:dPos, :dId, :dType, :dText)",
				params, (String) null, false);
	}

	/** An issued invoice saved again keeps its number. */
	@Override
	public void setSavedAgain(boolean again) {
	}

	@Override
	public String getDocumentNumber() {
		return invoiceNumber;
	}

	@Override
	public DocumentHeader getDocumentId() {
		return new DocumentHeader(posId, invoiceId);
	}

	/** Records the printer's state of the invoice (31 printed). */
	@Override
	public void setPrinterState(int state) {
		ArrayList params = keyParams(posId, invoiceId);
		params.add(DbQuery.intParam("dState", state));
		try {
			DbQuery.execute(db, "update Receipt set PrinterStatus = :dState where PosId = :dPos and ReceiptId = :dId", params, (String) null, false);
		} catch (ImportException e) {
			AppLauncher.getLogger().log(Level.WARNING, "Stan wydruku faktury " + invoiceNumber + ": " + e.getMessage());
		}
	}

	/**
	 * Prints the invoice on the document printer of [Printers] VATInvoice with the template given;
	 * a duplicate carries the invoice's number as its own.
	 */
	@Override
	public PrintedDocument print(PrintParameters parameters, DocumentOptions options) throws DocumentPrintException {
		Document document = new Document();
		document.initDefaults();
		for (PaymentSummary payment : payments)
			document.getPaymentGroups().add((PaymentGroup) payment);
		VatInvoice invoice = new VatInvoice(document, new ArrayList(), null, null, payer.customer, comment,
				type == InvoiceDocumentType.tdFakturaVatSplitPayment.getCode(), null);
		String printer = AppLauncher.getConfig().getString("Printers", "VATInvoice", "DocumentPrinter1");
		DocumentPrinter documentPrinter = "DocumentPrinter2".equals(printer) ? SummaryFactory.getDocumentPrinter2() : SummaryFactory.getDocumentPrinter1();
		try {
			documentPrinter.print(new PrintContext(parameters.template.getName()), printData(parameters.duplicate), false, options);
		} catch (PrintException e) {
			throw new DocumentPrintException("Błąd wydruku faktury " + invoiceNumber + ": " + e.getMessage(), e);
		}
		return new PrintedDocument(invoice.getPaymentSummary(), documentPrinter.getFile().getPath());
	}

	/** The invoice as the InvoiceVat templates print it, issued by the logged-in cashier. */
	InvoicePrintData2 printData(boolean duplicate) {
		String cashier = "";
		try {
			cashier = AppLauncher.sessions() == null ? "" : AppLauncher.sessions().currentOperator().getCashier().getName();
		} catch (SessionException e) {
			AppLauncher.getLogger().log(Level.INFO, "Faktura " + invoiceNumber + " bez kasjera: " + e.getMessage());
		}
		return new InvoicePrintData2(this, recipient.customer, payer.customer, new Customer(), invoiceNumber, "Kasa " + posId, cashier,
				duplicate ? invoiceNumber : "", false, packaging, null);
	}

	@Override
	public void printPackagingTurnover(CustomerCard card, DocumentOptions options) throws DocumentPrintException {
		throw new DocumentPrintException("Faktura do paragonu nie ma obrotu opakowaniami", null);
	}

	@Override
	public void setArchivedPrintout(DocumentHeader id, Object archived) {
		AppLauncher.getLogger().log(Level.INFO, "Wydruk faktury " + id + " zarchiwizowany");
	}

	@Override
	public ArrayList getPaymentDocuments() {
		return null;
	}

	/** The recipient pays unless another payer was chosen. */
	@Override
	public void updatePayerFromRecipient(boolean ask) {
		if (payer.customer == null && recipient.customer != null && recipient.customer.isPayer())
			payer.take(recipient.customer);
	}

	/** Nothing of the saved receipt was changed. */
	@Override
	public void bv() {
	}

	@Override
	public void bb() {
	}

	@Override
	public void discard() {
	}

	// ----- the invoice as its printout reads it (InvoicePrintData2)

	@Override
	public Customer getCustomerRef() {
		return recipient.customer;
	}

	@Override
	public Customer getTaxPayerRef() {
		return payer.customer;
	}

	/** Only the car's plate is known. */
	@Override
	public VehicleInfo getVehicleInfo() {
		return new VehicleInfo() {
			public String getDriver() {
				return "";
			}

			public String getRegistrationNumber() {
				return plate;
			}

			public String getOdometer() {
				return "";
			}

			public String getCarType() {
				return "";
			}

			public String getRemarks() {
				return "";
			}
		};
	}

	@Override
	public InvoiceKind getInvoiceKind() {
		return InvoiceKind.rrkFakturaDoParagonu;
	}

	@Override
	public SaleType getSaleType() {
		return () -> 0;
	}

	@Override
	public int getReceiptCount() {
		return 1;
	}

	/** The receipt, made on this till from no other document. */
	@Override
	public ReceiptInfo getReceipt(int index) {
		return new ReceiptInfo() {
			public int getSourceDocumentId() {
				return -1;
			}

			public String getCustomerCardCode() {
				return null;
			}

			public DateTime getDate() {
				return date;
			}

			public String getGtuGroups() {
				return "";
			}
		};
	}

	@Override
	public String getBaseReceiptDocNumbers() {
		return receiptNumber;
	}

	@Override
	public String getBaseReceiptFiscalNumbers() {
		return "";
	}

	@Override
	public String getBaseReceiptDocNrText() {
		return receiptNumber;
	}

	@Override
	public INumber getDiscountTotal() {
		return TNumbersFactory.ZERO;
	}

	@Override
	public INumber getExcludedTotal() {
		return TNumbersFactory.ZERO;
	}

	@Override
	public PaymentType2 getPaymentType() {
		PaymentEntry[] entries = getPayments();
		return entries.length == 0 ? PaymentType2.CASH : entries[0].getPaymentForm().getType();
	}

	/** The payments less the change; a transfer or other form is paid later. */
	@Override
	public INumber getPaidAmount() {
		INumber paid = TNumbersFactory.ZERO;
		for (PaymentSummary payment : payments) {
			for (PaymentEntry entry : payment.getEntryList())
				if (entry.getType() != PaymentType2.MONEY_TRANSFER && entry.getType() != PaymentType2.OTHER)
					paid = paid.add(entry.getValue());
			paid = paid.subtract(payment.getChangeOrRounding());
		}
		return paid;
	}

	@Override
	public PaymentEntry[] getPayments() {
		List<PaymentEntry> entries = new ArrayList<PaymentEntry>();
		for (PaymentSummary payment : payments)
			entries.addAll(payment.getEntryList());
		return entries.toArray(new PaymentEntry[0]);
	}

	@Override
	public DateTime getPaymentDueDate() {
		return days == 0 ? null : issued.plus(days);
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public int getItemCount() {
		return lines.size();
	}

	@Override
	public ItemOption getItem(int index) {
		return lines.get(index);
	}

	/** The lines' gross summed per VAT rate, the net taken out of it. */
	@Override
	public VatSummaryRow[] getVatSummaries() {
		java.util.Map<String, VatSummaryRow> rows = new java.util.LinkedHashMap<String, VatSummaryRow>();
		for (Line line : lines) {
			VatSummaryRow row = rows.get(line.vat.getName());
			INumber gross = line.value.add(row == null ? TNumbersFactory.ZERO : row.getGross());
			INumber net = line.vat.netFromGross(gross).round(2);
			rows.put(line.vat.getName(), new VatSummaryRow(line.vat, gross, gross.subtract(net), net));
		}
		return rows.values().toArray(new VatSummaryRow[0]);
	}

	/** A line of the receipt at the VAT rate of its goods in Towar, else of the receipt's totals; no discount. */
	static final class Line implements ItemOption, DiscountValue2 {
		final Product product;
		final PriceRounder vat;
		final INumber quantity;
		final INumber price;
		final INumber value;

		Line(DataRow row) {
			BigDecimal rate = row.getDecimal("VatRate");
			vat = new PriceRounder(null, rate.stripTrailingZeros().toPlainString() + "%", number(rate), false);
			quantity = number(row.getDecimal("Quantity"));
			price = number(row.getDecimal("Price"));
			value = number(row.getDecimal("Value"));
			DataRow product = new DataRow();
			product.set("ProductId", 0);
			product.set("Name", row.getString("Name"));
			product.set("ProductType", FuelType.ARTICLE.ordinal());
			product.set("VatRate", new DataRow());
			product.getRow("VatRate").set("VatRateId", 0);
			product.getRow("VatRate").set("Name", vat.getName());
			product.getRow("VatRate").set("Value", rate);
			product.set("UnitName", new DataRow());
			product.getRow("UnitName").set("Name", row.getString("Jm") == null ? "szt." : row.getString("Jm"));
			for (int i = 1; i <= 4; i++)
				product.set("Price" + i + "Brutto", price.asBigDecimal());
			product.set("BarCodeTab", new DataList(ColumnType.STRUCT));
			product.set("LotControl", 0);
			product.set("GrupaGTU", "");
			this.product = new Product(product, null);
		}

		public Product getProduct() {
			return product;
		}

		public INumber getQuantity() {
			return quantity;
		}

		public INumber getPrice() {
			return price;
		}

		public INumber getBasePrice() {
			return price;
		}

		public INumber getGrossAmount() {
			return value;
		}

		public INumber getNetAmount() {
			return vat.netFromGross(value).round(2);
		}

		public INumber getVatAmount() {
			return value.subtract(getNetAmount());
		}

		public PriceRounder getVat() {
			return vat;
		}

		public DiscountValue2 getDiscount() {
			return this;
		}

		public INumber getDiscountAmount() {
			return TNumbersFactory.ZERO;
		}

		public String getDiscountInfo() {
			return "";
		}

		public boolean isVoided() {
			return false;
		}

		public boolean isReturned() {
			return false;
		}

		public DiscountType getType() {
			return DiscountType.NONE;
		}

		public INumber getValue() {
			return TNumbersFactory.ZERO;
		}
	}

	/** A party of the invoice: its customer as a database session, and as the window's selection (selection). */
	final class Party implements DatabaseSession {
		private Customer customer;
		private Customer opened;

		final CustomerSelection selection = new CustomerSelection() {
			@Override
			public Customer getCustomer() {
				return customer;
			}

			@Override
			public void setCustomer(Customer customer) {
				take(customer);
			}

			@Override
			public DocumentHeader getCustomerId() {
				return customer == null ? null : customer.getId();
			}

			@Override
			public String getDisplayName() {
				return customer == null ? "" : customer.getName();
			}

			/** The payment form is chosen anew for a new customer. */
			@Override
			public boolean keepsPaymentForm() {
				return false;
			}

			/** Customers here have no payment types of their own: any form. */
			@Override
			public Set<PaymentType2> getPaymentTypes() {
				return new HashSet<PaymentType2>();
			}
		};

		void take(Customer customer) {
			this.customer = customer;
			if (this == recipient && customer != null && (payer.customer == null || !customer.isPayer()))
				payer.customer = customer.isPayer() ? customer : null;
			fire("changed");
		}

		@Override
		public Customer getCustomer() {
			return customer;
		}

		@Override
		public DocumentHeader getServerCustomerId() {
			return customer == null ? null : customer.getId();
		}

		@Override
		public void setCustomerCode(String customerCode) {
			take(customerCode.isEmpty() ? null : new CustomerStore(db).findByCode(customerCode));
		}

		@Override
		public void finishClearingCustomer() {
			opened = null;
		}

		@Override
		public void recalculate(boolean prices, boolean discounts) {
			fire("changed");
		}

		@Override
		public void setCustomerById(String customerId, CustomerChangeHandler handler) {
			DocumentHeader key = new CustomerStore(db).findKey(customerId);
			take(key == null ? null : new CustomerStore(db).get(key));
		}

		/** Customers here are not found by a car's plate. */
		@Override
		public void setCustomerByPlate(String searchText, CustomerChangeHandler handler, boolean exact) throws CustomerApplyException {
			throw new CustomerApplyException(CustomerErrorCode.LICENSE_PLATE_NOT_FOUND, "Brak klienta z pojazdem " + searchText);
		}

		@Override
		public void closeCustomerChange(boolean keep) {
			opened = keep ? customer : opened;
		}

		@Override
		public void setCustomerByNip(String nip, CustomerChangeHandler handler, boolean exact) throws CustomerApplyException {
			Customer[] found = new CustomerStore(db).findByTin(nip.replace("-", "").trim());
			if (found.length == 0)
				throw new CustomerApplyException(CustomerErrorCode.NIP_NOT_FOUND, "Brak kontrahenta o NIP " + nip);
			take(found[0]);
		}

		@Override
		public void setCustomerByCard(String code, String cardNumber, boolean ask, boolean discounts) {
			setCustomerCode(code);
		}

		@Override
		public Customer getOpenedCustomer() {
			return opened;
		}

		/** The payment term of a transfer ([Invoice] PaymentDays, 14 by default). */
		@Override
		public int getPaymentTermDays() {
			return Integer.parseInt(InvoiceWindowServices.setting("PaymentDays", "14"));
		}

		@Override
		public boolean isPaymentTermFixed() {
			return false;
		}

		@Override
		public String getLicensePlate() {
			return plate;
		}

		@Override
		public String getCustomerName() {
			return customer == null ? "" : customer.getName();
		}
	}

	/** The saved receipt as the sale the invoice is issued from. */
	final class Sale implements SaleTransaction, SaleTransaction.Transaction {

		@Override
		public void begin() {
		}

		@Override
		public void commit() {
		}

		@Override
		public void setClosing(boolean closing) {
		}

		@Override
		public void setDiscountEnabled(boolean enabled) {
		}

		/** A saved receipt's amounts stay as they are. */
		@Override
		public void setDiscount(Discount discount) throws LoyaltyPositionException {
			throw new LoyaltyPositionException(SaleError.ITEM_SET_DISCOUNT_ERROR);
		}

		@Override
		public void setPayments(PaymentEntry[] entries) throws LoyaltyPositionException {
			throw new LoyaltyPositionException(SaleError.ITEM_SET_PRICE_ERROR);
		}

		@Override
		public Transaction getTransaction() {
			return this;
		}

		@Override
		public DatabaseSession getCustomerSession() {
			return recipient;
		}

		@Override
		public Payer getPayer() {
			return () -> payer.customer;
		}

		@Override
		public TransactionFilter getPriceFilter() {
			return null;
		}

		@Override
		public void reloadPrices() {
		}

		@Override
		public void setDocumentKind(DocumentKind kind) {
		}

		/** The receipt's payment is closed: nothing to close. */
		@Override
		public Object closePayment() {
			return null;
		}

		/** No extra cashier is needed for a saved receipt. */
		@Override
		public Cashiers getCashiers() {
			return () -> false;
		}

		/** The receipt's payment was ended when it was saved. */
		@Override
		public Payments getPayments() {
			return () -> new PaymentState() {
				@Override
				public void endEntry() {
				}

				@Override
				public void clearEntry() {
				}
			};
		}

		@Override
		public void setPriceFilter(TransactionFilter filter) {
		}

		@Override
		public void onSaleChanged(DocumentChangeEvent event) {
			fire("changed");
		}

		@Override
		public void onIssuedAsInvoice(DocumentChangeEvent event) {
			fire("changed");
		}

		@Override
		public Option[] getLoyaltyOptions() {
			return new Option[0];
		}
	}
}
