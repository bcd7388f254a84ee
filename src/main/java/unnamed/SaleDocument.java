package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.DbRecord;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A sale document being issued on the till (an invoice, its correction): its header and lines
 * (document), its parties, payments and links, and its saving through the document writer. The
 * editor's services (transactions, cards, loyalty, form fields) are handed in by the editor that
 * makes the document; a document made without an editor gets none.
 */
public abstract class SaleDocument {

	/** The document's data: the Dok header, the lines, the payments and the links. */
	protected final Data document = new Data();

	protected final Customer customer;
	protected final AppLogger logger;
	protected final DocumentDefaults docDefaults;
	protected final String[] templates;
	protected final DocumentWriter documentWriter = new DocumentWriter();
	protected final DocumentSession.ProductLookup productRepository = new DocumentSession.ProductLookup(AppLauncher.localDatabase(), 0);
	protected final ParseContext priceContext = null;

	protected DocumentHeader warehouseId = null;
	protected DocumentHeader orderFromCustomerDocumentId = null;
	protected boolean roundPromotions = false;
	protected boolean notChangeStock = false;
	protected String printOptions = "";
	protected boolean saved = false;
	protected boolean hasLinkedReturn = false;

	private final int extSerie;
	private PaymentType2 paymentType = PaymentType2.CASH;
	private String operator = null;
	private boolean differenceOnly = false;
	private boolean fiscalEventsEnabled = true;
	private final ItemList itemList = new ItemList();

	/** A new document of the editor's kind. */
	protected SaleDocument(DocumentHeader d, TransactionController trancont, PaymentController payments, CardController cards,
			StampController stamps, AppLogger logger, PilotrayService piltray, PointCardHandler pointCard,
			PeselCardHandler peselCard, NfcCardHandler nfcCard, Receipt receipt, boolean ifPilotray,
			DocumentDefaults docDefaults, WarehouseField warehouseField, ContractorField contractor, KskField kskField,
			StatementNumberField statementNumberField, InvoiceNumberField invoiceNumberField, boolean closePreviousPcmPackage,
			boolean enablePaymentMaxLimitCheck, boolean enablePaymentMinLimitCheck, int extSerie, Customer customer,
			PrinterSettings ps, String[] templates, boolean preview, Activator activator, boolean tracePayment,
			boolean withPayments, Receipt parent, boolean gastro) {
		this.logger = logger != null ? logger : AppLauncher.getLogger();
		this.docDefaults = docDefaults;
		this.extSerie = extSerie;
		this.customer = customer;
		this.templates = templates;
		document.initDefaults();
		document.setDocId(d);
	}

	/** A document restored from its stored row. */
	protected SaleDocument(DataRow row, DocumentHeader d, TransactionController trancont, PaymentController payments,
			CardController cards, StampController stamps, AppLogger logger, PilotrayService piltray, PointCardHandler pointCard,
			PeselCardHandler peselCard, NfcCardHandler nfcCard, Receipt receipt, boolean ifPilotray, DocumentDefaults docDefaults,
			WarehouseField warehouseField, ContractorField contractor, KskField kskField, Customer customer,
			String[] templates, Receipt parent, Activator activator, boolean tracePayment) throws DocumentAccessException {
		this(d, trancont, payments, cards, stamps, logger, piltray, pointCard, peselCard, nfcCard, receipt, ifPilotray, docDefaults,
				warehouseField, contractor, kskField, null, null, false, false, false, 0, customer, null, templates, false,
				activator, tracePayment, true, parent, false);
		document.loadFrom(row);
	}

	/** Saves the document. */
	public abstract void commit() throws DocumentAccessException;

	// ----- lines

	public ItemList getItemList() {
		return itemList;
	}

	// ----- header

	public String getSerie() {
		return String.valueOf(extSerie);
	}

	public void setWarehouseId(DocumentHeader warehouseId) {
		this.warehouseId = warehouseId;
		document.warehouse = warehouseId;
	}

	public void setTaxPayer(Customer payer) throws CustomerApplyException {
		document.taxPayer = payer;
	}

	public void setRecipient(DocumentHeader id) throws CustomerApplyException {
		document.recipient = id;
	}

	public void setSaleDate(DateTime date) {
		document.setSaleDate(date);
	}

	public void setNotes(String notes) {
		document.notes = notes == null ? "" : notes;
	}

	public void setValue1(int value) {
		document.setValue1(value);
	}

	public void setDocId(DocumentHeader id) {
		document.setDocId(id);
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/** The buyer: the payer, or the document's customer when it has none. */
	public Customer getBuyer() {
		return document.taxPayer != null ? document.taxPayer : customer;
	}

	public void setFiscalEventsEnabled(boolean fiscalEventsEnabled) {
		this.fiscalEventsEnabled = fiscalEventsEnabled;
	}

	/** With differenceOnly the payload carries each line's change of quantity, not its quantity. */
	protected void setDifferenceOnly(boolean differenceOnly) {
		this.differenceOnly = differenceOnly;
	}

	/** Links to the documents this one was made from. */
	public List<DocumentLink> getSourceLinks() {
		return document.sourceLinks;
	}

	/** Links to the documents made from this one (payments, stock documents). */
	public List<DocumentLink> getDocumentLinks() {
		List<DocumentLink> links = new ArrayList<DocumentLink>(document.paymentLinks);
		links.addAll(document.stockLinks);
		return links;
	}

	// ----- payments

	public void setPaymentType(PaymentType2 type) {
		this.paymentType = type;
	}

	/** The payment of the document's kind for what is left to pay. */
	public PaymentEntry getPaymentEntry() {
		PaymentEntry entry = new PaymentEntry(Data.CURRENCY, TNumbersFactory.ZERO, TNumbersFactory.ZERO);
		entry.assign(Data.form(paymentType), Data.form(paymentType).getName(), document.getTotal().subtract(document.getPaidAmount()));
		return entry;
	}

	public void addPayment(PaymentEntry entry, PaymentDefinition paymentId, INumber limit, INumber maxReserved) {
		PaymentRecord p = new PaymentRecord(paymentId, TNumbersFactory.ZERO, maxReserved);
		p.set(entry, "", entry.getValue());
		document.addPayment(p);
	}

	public ArrayList getPromotions(boolean stockDoc) {
		return new ArrayList();
	}

	public void attachReceipt(Receipt r, DbRecord record) {
	}

	public void detachReceipt(Receipt r) {
	}

	// ----- saving

	/** Checks that the document can be saved. */
	protected void prepareCommit() throws DocumentAccessException {
		if (document.getItemCount() == 0) {
			throw new DocumentAccessException("Dokument nie ma pozycji", null);
		}
		document.recalculate();
	}

	/** Takes the source invoice's parties and warehouse over. */
	protected void copyFrom(InvoiceBuilder source) {
		if (document.taxPayer == null) {
			document.taxPayer = source.getTaxPayer();
		}
		if (warehouseId == null) {
			setWarehouseId(source.getWarehouseId());
		}
	}

	/** The document as the document writer saves it: header, totals, lines and extra fields. */
	protected ParamMap buildPayload(boolean withPayments) throws DocumentAccessException, TaxException, DataException2 {
		ParamMap payload = new ParamMap();
		payload.put("DocId", document.getDocId());
		payload.put("DocNumber", document.getDocumentNumber());
		payload.put("WarehouseId", warehouseId);
		payload.put("TaxPayerId", document.taxPayer == null ? null : document.taxPayer.getId());
		payload.put("Notes", document.notes);
		payload.put("TotalBrutto", document.getGrossValue().asBigDecimal());
		payload.put("TotalNetto", document.getNetValue().asBigDecimal());
		payload.put("TotalVat", document.getVatValue().asBigDecimal());
		payload.put("PaidAmount", document.getPaidAmount().asBigDecimal());
		DataList items = new DataList(ColumnType.STRUCT);
		DataList packages = new DataList(ColumnType.STRUCT);
		INumber diffGross = TNumbersFactory.ZERO;
		INumber diffNet = TNumbersFactory.ZERO;
		for (int i = 0; i < document.getItemCount(); i++) {
			PricedDocumentItem item = document.getItem(i);
			INumber change = item.getQuantity().subtract(item.getQuantityBase());
			if (differenceOnly && change.round(4).isZero() && !(item instanceof CorrectionItem && ((CorrectionItem) item).isPriceChanged())) {
				continue;
			}
			ParamMap row = new ParamMap();
			row.put("ProductId", item.getProduct().getId());
			row.put("Name", item.getProductName());
			row.put("Quantity", (differenceOnly ? change : item.getQuantity()).asBigDecimal());
			row.put("OriginalQuantity", item.getQuantityBase().asBigDecimal());
			row.put("CORRECTEDDELIVERYQUANTITY", change.negate().asBigDecimal());
			row.put("RetailPriceBrutto", item.getUnitPriceGrossRounded().asBigDecimal());
			row.put("RetailPriceNetto", item.getUnitPriceNetAlt().asBigDecimal());
			row.put("Value", item.getNetAmountTotals().asBigDecimal());
			row.put("VatRate", item.getVatRate().getRate().asBigDecimal());
			if (item.getProduct().getType() == FuelType.PACKAGE) {
				row.put("isReturn", change.isNegative() ? 1 : 0);
				packages.add(row);
			}
			items.add(row);
			INumber gross = item.getNetAmountTotals().subtract(item.getUnitPriceGrossRounded().multiply(item.getQuantityBase()).round(2));
			diffGross = diffGross.add(gross);
			diffNet = diffNet.add(item.getVatRate().netFromGross(gross).round(2));
		}
		payload.put("DocItems", items);
		payload.put("DocPackageItems", packages);
		payload.put("TotalRetailBrutto", document.getGrossValue().asBigDecimal());
		payload.put("TotalRetailNetto", document.getNetValue().asBigDecimal());
		payload.put("TotalRetailVat", document.getVatValue().asBigDecimal());
		payload.put("totalRetailBruttoOnlyDiff", diffGross.asBigDecimal());
		payload.put("totalRetailNettoOnlyDiff", diffNet.asBigDecimal());
		payload.put("totalRetailVatOnlyDiff", diffGross.subtract(diffNet).asBigDecimal());
		ParamMap extra = new ParamMap();
		for (Map.Entry<Integer, String> e : document.extraFields.entrySet()) {
			extra.put(String.valueOf(e.getKey()), e.getValue());
		}
		payload.put("ExtraFields", extra);
		if (withPayments) {
			payload.put("CurrencyInfo", buildCurrencyInfo());
		}
		return payload;
	}

	protected DataList buildCurrencyInfo() {
		return new DataList(ColumnType.STRUCT);
	}

	/** Marks the document saved. */
	public void complete() {
		saved = true;
	}

	/**
	 * The document's data: the Dok header (Document) with what a sale document adds: the lines made
	 * by its item handler, parties, payments, extra fields by number and the links to other
	 * documents.
	 */
	public static class Data extends Document {

		static final PaymentDefinition CURRENCY = new PaymentDefinition(null, "PLN", "PLN", TNumbersFactory.ONE, true);
		private static final Map<PaymentType2, PaymentFormDefinition> FORMS = new HashMap<PaymentType2, PaymentFormDefinition>();

		static PaymentFormDefinition form(PaymentType2 type) {
			return FORMS.computeIfAbsent(type, t -> new PaymentFormDefinition(null, t.name(), t.name(), t, "", t == PaymentType2.CASH, false));
		}

		private ItemHandler itemHandler = null;
		private final Currency2 paymentForm = new Currency2(CURRENCY, new PaymentFormDefinition[] { form(PaymentType2.CASH),
				form(PaymentType2.CARD), form(PaymentType2.CREDIT), form(PaymentType2.MONEY_TRANSFER) });
		private final Map<Integer, String> extraFields = new HashMap<Integer, String>();
		final List<DocumentLink> sourceLinks = new ArrayList<DocumentLink>();
		final List<DocumentLink> stockLinks = new ArrayList<DocumentLink>();
		final List<DocumentLink> paymentLinks = new ArrayList<DocumentLink>();
		private final AddressData addressData = new AddressData("", "", "", "", "");
		private DocumentHeader docId = null;
		DocumentHeader warehouse = null;
		Customer taxPayer = null;
		DocumentHeader recipient = null;
		String notes = "";
		DocumentHeader operatorId = null;
		private INumber paidAmount = TNumbersFactory.ZERO;
		private int value1 = 0;
		private boolean correctionMode = false;
		private DocumentHeader externalReceiptIssueId = null;
		private java.util.Date saleDate = null;
		private DocumentHeader relatedDocumentId = null;
		private Party buyerParty = null;
		private Party sellerParty = null;

		/** Makes the lines of the document. */
		public interface ItemHandler {
			PricedDocumentItem create();
		}

		public void setItemHandler(ItemHandler handler) {
			itemHandler = handler;
		}

		public PricedDocumentItem createItem() {
			return itemHandler.create();
		}

		/** The header of a stored document row (Dok columns or the writer's payload). */
		public void loadFrom(DataRow row) {
			if (row == null) {
				return;
			}
			if (row.has("DokId") && row.getInteger("DokId") != null) {
				relatedDocumentId = new DocumentHeader(row.getInteger("DokId"));
			}
			if (row.has("NrDok")) {
				setDocumentNumber(row.getString("NrDok"));
			}
			if (row.has("Zaplacono") && row.getNumber("Zaplacono") != null) {
				paidAmount = TNumbersFactory.createNumber(row.getNumber("Zaplacono"));
			}
		}

		public void setCorrectionMode(boolean correctionMode) {
			this.correctionMode = correctionMode;
		}

		/** Totals and the VAT summary again from the lines (gross prices, per rate). */
		@Override
		public void recalculate() {
			Map<PriceRounder, INumber> gross = new java.util.TreeMap<PriceRounder, INumber>();
			for (int i = 0; i < getItemCount(); i++) {
				PricedDocumentItem item = getItem(i);
				gross.merge(item.getVatRate(), item.getNetAmountTotals(), INumber::add);
			}
			getVatSummary().clear();
			for (Map.Entry<PriceRounder, INumber> e : gross.entrySet()) {
				INumber net = e.getKey().netFromGross(e.getValue()).round(2);
				getVatSummary().add(new VatSummaryRow(e.getKey(), e.getValue(), e.getValue().subtract(net), net));
			}
			if (getItemCount() == 0) {
				setGrandTotal(TNumbersFactory.ZERO);
			}
			super.recalculate();
		}

		public INumber getPaidAmount() {
			return paidAmount;
		}

		public Currency2 getPaymentForm() {
			return paymentForm;
		}

		/** Books the payment on its form. */
		public void addPayment(PaymentRecord payment) {
			// A payment is recorded as a positive value; when more was paid than the total it is a
			// pay-out and lowers the paid amount.
			if (getTotal().compareTo(paidAmount) < 0) {
				paidAmount = paidAmount.subtract(payment.getValue());
			} else {
				paidAmount = paidAmount.add(payment.getValue());
			}
			for (int i = 0; i < paymentForm.getPaymentFormCount(); i++) {
				PaymentForm form = paymentForm.getPaymentForm(i);
				if (payment.getPaymentForm() != null && form.getType() == payment.getType()) {
					form.setAmount(form.getAmount().add(payment.getValue()));
					return;
				}
			}
		}

		public DocumentHeader getDocId() {
			return docId;
		}

		public void setDocId(DocumentHeader docId) {
			this.docId = docId;
		}

		public DocumentHeader getWarehouseId() {
			return warehouse;
		}

		public Customer getTaxPayer() {
			return taxPayer;
		}

		public String getNotes() {
			return notes;
		}

		public DocumentHeader getOperatorId() {
			return operatorId;
		}

		/** The cash register the document's payments are booked in; null for the till's own. */
		public CashRegisterInfo getRegister() {
			return null;
		}

		public int getValue1() {
			return value1;
		}

		public void setValue1(int value1) {
			this.value1 = value1;
		}

		public String getExtraField(int number) {
			return extraFields.get(number);
		}

		public void setExtraField(int number, String value) {
			extraFields.put(number, value);
		}

		public DocumentHeader getExternalReceiptIssueId() {
			return externalReceiptIssueId;
		}

		public void setExternalReceiptIssueId(DocumentHeader id) {
			externalReceiptIssueId = id;
		}

		public DocumentHeader getRelatedDocumentId() {
			return relatedDocumentId;
		}

		/** Payment made online for the customer's order; none on the till. */
		public String getOnlinePaymentId() {
			return null;
		}

		/** Whether the cashier confirmed taking returned packages back. */
		public boolean isPackageReturnConfirmed() {
			return false;
		}

		public Integer getDeviceSerie() {
			return null;
		}

		/** Issued by the logged-in cashier. */
		@Override
		public String getCashierName() {
			return InvoiceWindowServices.getCashierName();
		}

		/** The issue date as printed (yyyy-MM-dd). */
		public String getIssueDate() {
			return getDocumentDate() == null ? "" : getDocumentDate().format("yyyy-MM-dd");
		}

		/** Goods are delivered on the sale date; payment is due at once. */
		@Override
		public void setSaleDate(java.util.Date date) {
			super.setSaleDate(date);
			saleDate = date;
		}

		@Override
		public DateTime getDeliveryDate() {
			return saleDate == null ? getDocumentDate() : new DateTime(saleDate.getTime());
		}

		/** The payments made in the document's forms; no deposit. */
		@Override
		public Payments getPayments() {
			return new Payments() {
				public PaymentEntry[] getEntries() {
					return paymentForm.getPayments();
				}

				public INumber getDepositAmount() {
					return TNumbersFactory.ZERO;
				}
			};
		}

		@Override
		public DateTime getPaymentDueDate() {
			return getDocumentDate();
		}

		/** The contractor whose contacts and recipients the extra fields offer: the payer. */
		@Override
		public Customer getContractor() {
			return taxPayer;
		}

		@Override
		public Customer getBuyerRef() {
			return taxPayer;
		}

		@Override
		public Customer getRecipientRef() {
			return taxPayer;
		}

		public Party getBuyerParty() {
			return buyerParty;
		}

		public Party getSellerParty() {
			return sellerParty;
		}

		@Override
		public AddressData getAddressData() {
			return addressData;
		}

		public LinkedDocument[] getLinkedDocuments() {
			return sourceLinks.toArray(new LinkedDocument[0]);
		}

		public List<DocumentLink> getStockLinks() {
			return stockLinks;
		}

		public void clearStockLinks() {
			stockLinks.clear();
		}

		public void addStockLink(DocumentHeader id, int type, String number) {
			stockLinks.add(new DocumentLink(id, type, number));
		}

		public void clearPaymentLinks() {
			paymentLinks.clear();
		}

		public void addPaymentLink(DocumentHeader id, int type, String number) {
			paymentLinks.add(new DocumentLink(id, type, number));
		}

		/** The id of the linked document of that type, null when there is none. */
		public DocumentHeader findLinkedDocumentId(int type) {
			for (DocumentLink link : paymentLinks) {
				if (link.getType() == type) {
					return link.getId();
				}
			}
			return null;
		}
	}

	/** The lines of the document, made by its item handler. */
	public class ItemList {

		public PricedDocumentItem addNew() {
			PricedDocumentItem item = document.createItem();
			document.addItem(item);
			return item;
		}

		public PricedDocumentItem get(int index) {
			return document.getItem(index);
		}

		public int size() {
			return document.getItemCount();
		}
	}
}
