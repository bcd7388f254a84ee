/*
 * Builds a VAT invoice correction from a source invoice. It is either created fresh, with the
 * source header and its included lines copied into correction items, or restored from a saved data
 * row. Payment entries are sized in addPayment from the unpaid total, the payment-mode settings
 * and the value of returnable packages. commit then builds an invoice payload, a stock payload
 * and, when return packages apply, a package turnover payload, plus an optional payment document,
 * saves them with a copy of the source invoice, and writes the returned numbers and links back.
 * sourceDocument must be set before initFields, fillItems, commit, hasChanges or print run.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.DbRecord;
import pl.com.galnolix.pos72db.DocumentTypes;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Korekta faktury VAT
 */
public class CorrectionInvoice extends SaleDocument {

	/**
	 * When true, commit calls the dispatch service for the document's warehouse before the save.
	 */
	boolean dispatchPending = false;

	/**
	 * The invoice being corrected. initFields reads it without a null check, so the first
	 * constructor needs a non-null invoice.
	 */
	private InvoiceBuilder sourceDocument = null;

	//jezeli wystawiona korekta opakowań
	private DocumentHeader packagingDocId = null;
	/** dane dokumentu obrotu opakowaniami */
	private ParamMap packagingDocData = null;
	/**
	 * Snapshot taken at the end of each constructor, after the lines are loaded. addPayment reads
	 * this snapshot, while the other methods call hasPackageItems() and so see items added later.
	 */
	private final boolean hasPackageItems;

	public InvoiceBuilder getSourceDocument() {return sourceDocument; }

	/**
	 * tworzy korektę faktury
	 */
	CorrectionInvoice(DocumentHeader d, TransactionController trancont, PaymentController payments, CardController cards, StampController stamps,
					  AppLogger logger, PilotrayService piltray, PointCardHandler point_card, PeselCardHandler pesel_card, NfcCardHandler nfc_card,
					  boolean ifPilotray, DocumentDefaults docDefaultsExe, WarehouseField warehouseField, ContractorField kontrahent,
					  KskField kskField, StatementNumberField statementNumberField, InvoiceNumberField invoiceNumberField, boolean closePreviousPcmPackage, boolean enablePaymentMaxLimitCheck,
					  boolean enablePaymentMinLimitCheck, int extSerie, Customer customer, boolean preview,
					  PrinterSettings ps, String[] templates, Activator activator, boolean tracePayment, InvoiceBuilder invoice, ActionListener al, boolean printCopy) throws CustomerApplyException {
		// The new number is formatted in the try block below. A failure there is only printed, so
		// the document keeps the number set by the base constructor and the payment type is not
		// switched to cash.
		super(d, trancont, payments, cards, stamps, logger, piltray, point_card, pesel_card, nfc_card, null, ifPilotray, docDefaultsExe, warehouseField, kontrahent, kskField, statementNumberField, invoiceNumberField, closePreviousPcmPackage,
				  enablePaymentMaxLimitCheck, enablePaymentMinLimitCheck, extSerie, customer, ps, templates, false, activator, tracePayment, true, null, false);

		try {
			// The counter is taken for today, but the format is picked by the source invoice's
			// issue date, so the two dates can differ.
			int documentNumber = docDefaultsExe.nextNumber(40, DateFormatter.today());
			String numberFormat = docDefaultsExe.getNumberFormat(40, invoice.getIssueDate());
			// The counter is raised once before use, so a returned 41 gives 42. The same value
			// fills both the number and the sequence placeholders.
			documentNumber++;

	        // Every placeholder that FormatArgsFactory.format may use is set here, with status 0
	        // and the serie of this document.
	        CounterParams params = FormatArgsFactory.create();
	        params.setNumber(documentNumber);
	        params.setDate(DateFormatter.today());
	        params.setShopId(Integer.valueOf(AppLauncher.getSystem().getShopId()));
	        params.setPointCode(customer.getCode());
	        params.setStatus(0);
	        params.setSerie(getSerie());
	        params.setSequence(documentNumber);

	        // Provisional number only. commit replaces it with the DocNumber returned by the
	        // writer.
	        document.setDocumentNumber(FormatArgsFactory.format(numberFormat, params));
	        setPaymentType(PaymentType2.CASH);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Assigned only after the numbering block, and before initFields, which depends on it.
		this.sourceDocument = invoice;
		this.actionListener = al;

		if (sourceDocument != null) document.loadFrom(sourceDocument.getDocumentData());

		// fillItems and addReturnablePackages cast the list entries to CorrectionItem, so this
		// handler must be installed before initFields runs.
		document.setItemHandler(new CorrectionItemHandler());
		initFields();

		lastPayment = getPaymentEntry();

		this.printCopy = printCopy;

		// Computed after the lines have been imported, so it reflects the copied source lines.
		hasPackageItems = hasPackageItems();

	}

	/**
	 * Copies warehouse, tax payer, recipient, sale date and notes from the source, then imports
	 * every line as new. An import failure is logged and swallowed, which can leave a partial line
	 * list, and packageTotal is still computed from whatever lines exist.
	 */
	private void initFields() throws CustomerApplyException {

		this.setWarehouseId(sourceDocument.getWarehouseId());
		this.setTaxPayer(sourceDocument.getTaxPayer());
		this.setRecipient(sourceDocument.getRecipient());
		this.setSaleDate(sourceDocument.getSaleDate());
		this.setNotes(sourceDocument.getNotes());

		try {
			fillItems(true);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Nieudany import pozycji na faktur\u0119 koryguj\u0105c\u0105!!!");
			logger.log(Level.WARNING, e.getMessage());
			e.printStackTrace();
		}

		packageTotal = getPackageTotal();

	}

	/**
	 * odtwarza korektę faktury z zapisanego dokumentu
	 */
	CorrectionInvoice(DataRow row, DocumentHeader d, TransactionController trancont, PaymentController payments, CardController cards, StampController stamps,
					  AppLogger logger, PilotrayService piltray, PointCardHandler point_card, PeselCardHandler pesel_card, NfcCardHandler nfc_card,
					  DocumentDefaults docDefaultsExe, WarehouseField warehouseField, ContractorField kontrahent, KskField kskField,
					  Customer customer, boolean preview, String[] templates, Activator activator, boolean tracePayment, InvoiceBuilder invoice) throws DocumentAccessException {
		// Restores a saved correction. Every step inside the try is best effort: an exception is
		// only printed and leaves the remaining fields at their defaults.
		super(row, d, trancont, payments, cards, stamps, logger, piltray, point_card, pesel_card, nfc_card, null, false, docDefaultsExe, warehouseField, kontrahent, kskField,
				  customer, templates, null, activator, tracePayment);
		try {
			// Only the first CurrencyInfo entry is turned back into a payment record.
			if (row.has("CurrencyInfo") && row.getList("CurrencyInfo").size() > 0) {
				DataRow currencyInfo = (DataRow) row.getList("CurrencyInfo").get(0);
				document.addPayment(new PaymentRecord(currencyInfo));
			}
			if (row.has("Value1") && row.getNumber("Value1") != null) {
				document.setValue1(row.getNumber("Value1").intValue());
			}
			sourceDocument = invoice;
			// The source invoice data is reloaded before recalculation, so the totals reflect both
			// the saved row and the source.
			if (invoice != null) document.loadFrom(invoice.getDocumentData());
			document.recalculate();
			lastPayment = getPaymentEntry();
			if (row.has("SklepBankNazwa")) bankName = row.getString("SklepBankNazwa");
			if (row.has("SklepKontoBankowe")) bankAccount = row.getString("SklepKontoBankowe");
			// The operator is looked up only when the row carries a non-empty ExtOperatorId.
			if (row.has("ExtOperatorId") && !row.getHeader("ExtOperatorId").isEmpty()) {
				operatorService = SummaryFactory.getInstance().getOperatorService();
				setOperator(operatorService.findOperator(row.getHeader("ExtOperatorId")));
			}
			// A link of type 22 sets hasLinkedReturn. A link of type 25 fills packagingDocId and
			// packagingDocData, which print and printPackagingDocument use later. If several type
			// 25 links exist, the last one wins.
			for (DocumentLink link : getSourceLinks()) {
				if (link.getType() == 22) {
					hasLinkedReturn = true;
				} else if (link.getType() == 25) {
					packagingDocId = link.getId();
					packagingDocData = new ParamMap();
					packagingDocData.put("OOid", packagingDocId);
					packagingDocData.put("OONumber", link.getNumber());
					packagingDocData.put("OOTotalBrutto", row.getNumber("OOTotalBrutto"));
					packagingDocData.put("OOTotalToPay", row.getNumber("OOTotalToPay"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		hasPackageItems = hasPackageItems();
	}

	/**
	 * przepisuje pozycje faktury źródłowej na korektę
	 *
	 * @param initial true - pozycje zawsze dodawane jako nowe, false - nadpisywane istniejące
	 */
	public void fillItems(boolean initial) throws DocumentAccessException, ItemException, DataException, TaxException {
		document.setCorrectionMode(true);
		InvoiceItems items = sourceDocument.getItems();
		document.setValue1(sourceDocument.getValue1());
		// The bank name comes from the current customer (empty when there is none), and the
		// account number comes from the source invoice.
		setBankData(this.customer != null ? this.customer.getBankName() : "", sourceDocument.getBankAccount());
		int position = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.isIncluded(i)) {
				ProductData productData = items.getProductData(i);
				InvoiceLine line = items.getLine(i);
				if (productData.getType() != FuelType.GASTROSET || productData.getSetOptions().isSellable()) {
					Product product = new Product(productRepository.getProduct(productData.getId()), priceContext);
					CorrectionItem item;
					// position + 1 <= size is the same as position < size, meaning an existing
					// item is available to reuse.
					if (!initial && position + 1 <= getItemList().size()) {
						item = (CorrectionItem) getItemList().get(position);
					} else {
						item = (CorrectionItem) getItemList().addNew();
					}
					// The importing flag wraps all the setters below. It is cleared together with
					// setModified(false), so freshly imported lines start unmodified.
					item.setImporting(true);
					item.setProduct(product);
					item.setPackaging(items.getPackaging(i));
					item.setQuantity(items.getQuantity(i));
					item.setDocumentType(40);
					item.setNamePrinted(line.getName());
					// Any discount is dropped, and price, base and catalog price all take the
					// source line price, so the line starts from the invoiced values.
					item.setDiscountType(DiscountType.NONE);
					item.setDiscountValue(TNumbersFactory.ZERO);
					item.setPrice(line.getPrice());
					item.setBasePrice(line.getPrice());
					item.setCatalogPrice(line.getPrice());
					// quantityBase starts equal to the quantity. addReturnablePackages works from
					// their difference, which is zero until the quantity is edited.
					item.setQuantityBase(items.getQuantity(i));
					INumber markup = line.getMarkup();
					item.setMarkup(markup);
					// A markup reason is copied only for a positive markup.
					if (markup.isPositive()) {
						item.setMarkupReason(line.getMarkupReason());
					}
					item.setVatRate(line.getVatRate());
					item.setUnitOfMeasure(line.getUnit());
					item.setEAN(line.getBarcode());
					// A reference back to the source line is added only when the source item id is
					// non-empty.
					if (items.getSourceItemId(i) != null && !items.getSourceItemId(i).isEmpty()) {
						item.setSourceReference(ItemReferenceFactory.create(sourceDocument.getDocId(),
								ContextHolder.getInstance().getLineId(items.getSourceItemId(i)), sourceDocument.getNumber(),
								sourceDocument.getDate(), null));
					}
					// With price recalculation on, the pricing is recalculated first. On the
					// initial import of a line that has original pricing, it is then replaced by
					// the source line's pricing.
					if (AppLauncher.getSystem().getSettings().isPriceRecalculationEnabled()) {
						item.getPricing().recalculate();
						if (initial && line.getOriginalPricing() != null) {
							item.setPricing(line.getPricing());
						}
					}
					item.setImporting(false);
					item.setModified(false);
					position++;
				}
			}
		}
		// A single recalculation runs after all lines are set, instead of one per line.
		document.recalculate();
	}


	SingleChoiceList itemHelper = null;

	ExtendedChoiceList itemStore = null;

	private DeviceView salesOperator = null;

	private DeviceView seller = null;

	/**
	 * Payment entry captured after construction and again after a successful commit.
	 */
	private PaymentEntry lastPayment = null;

	/** suma wartości opakowań */
	private INumber packageTotal = null;

    /** nazwa banku i konto bankowe sklepu */
    private String bankName = "", bankAccount = "";

	/** ustawienia do drukowania */
	private LoyaltyPoints printSettings = null;

	private CashRegisterInfo cashRegister = null;
	private OperatorService operatorService = null;
	private ActionListener actionListener = null;

	private ExtraFieldsAccessor extraFields = null;

	private Refresher refresher = null;

	/**
	 * Passed unchanged to both documentWriter.save calls in commit.
	 */
	private boolean sendFlag = false;

	/**
	 * When true, commit points to the source invoice id instead of saving a new copy of the
	 * source.
	 */
	private boolean printCopy = false;

	/** Pozostala kwota do zapłaty */
	private INumber amountToPay = TNumbersFactory.ZERO;

	/**
	 * hasPaymentDifference compares this id with the current payment entry id. While it is null, a
	 * difference is always reported.
	 */
	private DocumentHeader documentId = null;

	public DocumentHeader getDocumentId() {
		return documentId;
	}

	public void setDocumentId(DocumentHeader documentId) {
		this.documentId = documentId;
	}

	/**
	 * When true, addPayment routes every non-money-transfer payment through the package branch,
	 * provided the package total is non-zero.
	 */
	private boolean moneyTransferFlag = false;

	/** płatność za zwracane opakowania */
	private PaymentRecord packageReturnPayment = null;

	/**
	 * Sent as PonownyWydruk in both the stock payload and the invoice payload.
	 */
	private boolean reprint = false;

	public void setReprint(boolean reprint) {
		this.reprint = reprint;
	}

	/**
	 * When set, its id is written as ExtOperatorId in the invoice payload.
	 */
	private CashierData operatorInfo = null;


	/**
	 * Totals are recalculated right after the setting changes. A failure is only printed.
	 */
	@Override
    public void setFiscalEventsEnabled(boolean fiscalEventsEnabled) {
		super.setFiscalEventsEnabled(fiscalEventsEnabled);
		try {
			document.recalculate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true at the first PACKAGE product whose packaging is returnable. An item that throws
	 * is printed and skipped, so it counts as not a package.
	 */
	public boolean hasPackageItems() {

		for(int i=0; i < document.getItemCount(); i++){
			try {
				if(document.getItem(i).getProduct().getType() == FuelType.PACKAGE)
				{
					if(document.getItem(i).getProduct().getPackaging().isReturnable()) return true;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}


	/**
	 * Sums the product price times the line quantity over returnable package lines. Example: 3
	 * bottles at 0.50 and 1 crate at 10.00 give 11.50. The local variable shadows the field of the
	 * same name.
	 */
	public INumber getPackageTotal() {
		INumber packageTotal = TNumbersFactory.createNumber(0);
		for(int i=0; i < document.getItemCount(); i++){
            try {
                if(document.getItem(i).getProduct().getType() == FuelType.PACKAGE) {
                    if(document.getItem(i).getProduct().getPackaging().isReturnable()){

                        packageTotal = packageTotal.add(
                                document.getItem(i).getProduct().getPrice().multiply(document.getItem(i).getQuantity()));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return packageTotal;
	}

	/**
	 * Sums the net totals of every line except returnable packages. Non-returnable packages are
	 * counted like ordinary goods.
	 */
	public INumber getNonPackageTotal() {
		INumber nonPackageTotal = TNumbersFactory.createNumber(0);
		for(int i=0; i < document.getItemCount(); i++){
            try {
                if(document.getItem(i).getProduct().getType() != FuelType.PACKAGE)
				nonPackageTotal = nonPackageTotal.add(document.getItem(i).getNetAmountTotals());
				else{
					if(!document.getItem(i).getProduct().getPackaging().isReturnable())
						nonPackageTotal = nonPackageTotal.add(document.getItem(i).getNetAmountTotals());
				}

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return nonPackageTotal;
	}

	/**
	 * Only lines priced with VAT that carry rebate data and have a non-zero quantity produce an
	 * entry. Each promotion is recalculated from the line's quantity, unit net base and price
	 * override, and rounded only when roundPromotions is set.
	 */
	@Override
	public ArrayList getPromotions(boolean stockDoc) {
		ArrayList  calculatedPromotions = new ArrayList();
		for (int i = 0; i < this.document.getItemCount(); i++) {
			PricedDocumentItem positionDocument = document.getItem(i);

				// add positions of used promotion as separate sales positions
			if (positionDocument.isPriceIncludesVat() && positionDocument.getRebateData() != null && !positionDocument.getQuantity().isZero()) {
				Promotion promotion = positionDocument.getRebateData();
				promotion.setDocumentType(positionDocument.getDocumentType());
				promotion.calculate(positionDocument.getQuantity(), positionDocument.getUnitNetBase(), positionDocument.getPriceOverride());
				if (this.roundPromotions)

					promotion.applyRounding();

				calculatedPromotions.add(new PromotionEntry(promotion, document, stockDoc, false));
			}
        }
		return calculatedPromotions;
	}

	/**
	 * Empty bodies: attaching or detaching receipts has no effect on a correction.
	 */
	@Override
	public void attachReceipt(Receipt r, DbRecord record) {
	}
	@Override
	public void detachReceipt(Receipt r) {}

	/**
	 * Sizes the payment as the unpaid total, adjusted by package value and payment-mode settings.
	 * Errors are printed and logged, and no payment is added.
	 */
	@Override
	public void addPayment(PaymentEntry entry, PaymentDefinition paymentId, INumber limit, INumber maxReserved) {

		try{


			INumber totalPay = document.getTotal().subtract(document.getPaidAmount());
			this.amountToPay = TNumbersFactory.createNumber(totalPay);

			// uwzględnij wartość opakowań zwrotnych
			if(!hasPackageItems) totalPay = totalPay.subtract(getPackageTotal());
			// amountToPay follows the reduced figure only when package settlement is YES.
			// Otherwise it keeps the full unpaid total.
			if(!hasPackageItems && AppLauncher.getSystem().getSettings().getPackageSettlement() == PackageSettlementOption.YES) amountToPay = TNumbersFactory.createNumber(totalPay);



			//obsluz platnosci w zaleznosci od konfiguracji
			//dla platnosci kartami i kredytem
			if (entry.getType() == PaymentType2.CARD || entry.getType() == PaymentType2.CREDIT) {
				InvoicePaymentMode mode = AppLauncher.getSystem().getSettings().getCardInvoicePayment();
				if (mode == (InvoicePaymentMode.ALWAYS) ||
					mode == (InvoicePaymentMode.ONLY_OWN_INVOICE)){

				}else{
					totalPay = TNumbersFactory.ZERO;
				}
			}
			//dla platnosci gotowkowej
			else if (entry.getType() == PaymentType2.CASH) {
				InvoicePaymentMode mode = AppLauncher.getSystem().getSettings().getCashInvoicePayment();
				if (mode == (InvoicePaymentMode.ALWAYS) ||
					mode == (InvoicePaymentMode.ONLY_OWN_INVOICE)){


				}else{
					totalPay = TNumbersFactory.ZERO;
				}
			}
			//dla pozostalych platnosci
			else {

				totalPay = TNumbersFactory.ZERO;
			}



			PackageReturnOption useReceivedDocument = AppLauncher.getSystem().getSettings().getPackageReturn();

			// The package branch needs a non-zero package total, and either a money-transfer flag
			// with a different payment type, or a non-zero amount with package lines, settlement
			// NO, and package return YES or a confirmed ASK.
			if (!(getPackageTotal().isZero()) && ((moneyTransferFlag && entry.getType() != PaymentType2.MONEY_TRANSFER)

					|| (!totalPay.isZero() && hasPackageItems() && AppLauncher.getSystem().getSettings().getPackageSettlement() == PackageSettlementOption.NO
					&& (useReceivedDocument == PackageReturnOption.YES || useReceivedDocument == PackageReturnOption.ASK && document.isPackageReturnConfirmed())))){

				PaymentRecord packPayment = new PaymentRecord(paymentId, TNumbersFactory.ZERO, maxReserved);
			    // The document payment is |totalPay + packages| and is skipped when it rounds to
			    // zero at 2 places. Example: totalPay -20 with packages 5 gives 15.
			    packPayment.set(entry, "", totalPay.add(getPackageTotal()).abs());
			    if(!packPayment.getValue().round(2).isZero())
			    document.addPayment(packPayment);

				// The package refund is only stored here. commit attaches it later as its own
				// payment document.
				packageReturnPayment = new PaymentRecord(paymentId, TNumbersFactory.ZERO, TNumbersFactory.ZERO);
				packageReturnPayment.set(entry, "", getPackageTotal().abs());

			}else{
				PaymentRecord p = new PaymentRecord(paymentId, TNumbersFactory.ZERO, maxReserved);
				// The absolute value is used, so a negative difference (a refund) is recorded as a
				// positive amount.
				p.set(entry, "", totalPay.abs());
				document.addPayment(p);
			}
		}catch (Exception e){
			e.printStackTrace();
			if (AppLauncher.getLogger() != null) AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
		}

	}

	public ParamMap buildCorrectionPayload() throws DocumentAccessException, TaxException, DataException2 {
		// The base payload is built in difference-only mode, which is switched off again right
		// after, so later buildPayload calls use the normal mode.
		setDifferenceOnly(true);
		ParamMap wz = super.buildPayload(false);
		setDifferenceOnly(false);

		wz.put("ExtType", 0);
		wz.remove("CurrencyInfo");
		wz.put("TotalToPay", TNumbersFactory.ZERO.asBigDecimal());
		wz.put("WarehouseId", warehouseId);
		wz.remove("ConnectedDocumentTable");
		wz.put("ZapisWZIRecepturyWJednejTransakcji", true);

		wz.remove("Value4");
		wz.remove("Value5");


		// The retail totals are replaced by the difference-only totals that the same build placed
		// in the map.
		wz.remove("TotalRetailBrutto");
		wz.remove("TotalRetailNetto");
		wz.remove("TotalRetailVat");
		wz.put("TotalRetailBrutto", wz.getNumber("totalRetailBruttoOnlyDiff"));
		wz.put("TotalRetailNetto", wz.getNumber("totalRetailNettoOnlyDiff"));
		wz.put("TotalRetailVat", wz.getNumber("totalRetailVatOnlyDiff"));

		if (notChangeStock) wz.put("isNotChangeStockOnPcmSynchronization", notChangeStock);

		// When the related document has type 31, the first stock link of type 17 is reused. The
		// payload then becomes type 1015 for that document, with item writing disabled. Both
		// branches return the same map.
		if(isLinkedToInvoice()){
			DocumentHeader wzDocumenHeader = null;
			String wzDocumenNumber = null;
			//szukaj dokumentu WZ powiązanego z fakturą
			for (LinkedDocument oi : document.getStockLinks()){
				if (oi.getType() == 17){
					wzDocumenHeader = oi.getId();
					wzDocumenNumber = oi.getNumber();
					break;
				}
			}

			if (wzDocumenHeader != null) {
				wz.put("DocumentType", 1015);
				wz.put("DocId", wzDocumenHeader);
				wz.put("DocNumber", wzDocumenNumber);
				wz.put("DisableWriteDocItems", true);
			}

            return wz;


		}else{
			return wz;
		}
	}
	/**
	 * Builds the package turnover payload from the package lines that the base build returned
	 * under DocPackageItems.
	 */
	public ParamMap buildRetailCorrectionPayload() throws DocumentAccessException, TaxException, DataException2 {
		ParamMap wz = super.buildPayload(false);

		wz.put("ExtType", DocumentExtType.tdObrotDoFV.getValue());
		wz.put("IsForCorrectionInvoiceVat", true);
		wz.remove("CurrencyInfo");

		// TotalToPay carries the package value only when package lines exist, settlement is NO,
		// and return is YES or a confirmed ASK. Otherwise it is zero.
		if(hasPackageItems() && AppLauncher.getSystem().getSettings().getPackageSettlement() == PackageSettlementOption.NO
				&& (AppLauncher.getSystem().getSettings().getPackageReturn() == PackageReturnOption.YES
				|| AppLauncher.getSystem().getSettings().getPackageReturn() == PackageReturnOption.ASK && document.isPackageReturnConfirmed()))
			wz.put("TotalToPay", getPackageTotal().asBigDecimal());
		else
			wz.put("TotalToPay", TNumbersFactory.ZERO.asBigDecimal());

		wz.put("WarehouseId", warehouseId);
		wz.remove("ConnectedDocumentTable");
		wz.remove("Value4");
		wz.remove("Value5");

		wz.put("DocItems", wz.getList("DocPackageItems"));
		wz.remove("DocPackageItems");


		DataList2 packageItems = wz.getList("DocItems");
		INumber packageRetailValue = TNumbersFactory.createNumber(0);

		// Retail value is the net retail price times the corrected quantity: returns subtract and
		// other lines add. Example: 2 returned crates at 10 and 4 issued bottles at 0.50 give -18.
		// Non-return lines also get Income set to their corrected quantity.
		for(int i = 0; i < packageItems.size(); i++) {
			ParamMap item = AppContext2.toParamMap((DataRow)packageItems.get(i));
			INumber retailPrice = TNumbersFactory.createNumber(item.getNumber("RetailPriceNetto"));

			if(item.hasValue("isReturn") && item.getInteger("isReturn") == 1) packageRetailValue = packageRetailValue.subtract(retailPrice.multiply(TNumbersFactory.createNumber(item.getNumber("CORRECTEDDELIVERYQUANTITY"))));
			else{
				item.put("Income", item.getNumber("CORRECTEDDELIVERYQUANTITY"));
				packageRetailValue = packageRetailValue.add(retailPrice.multiply(TNumbersFactory.createNumber(item.getNumber("CORRECTEDDELIVERYQUANTITY"))));
			}

		}
		// Gross and net are both set to the computed value, with VAT zero.
		wz.put("TotalRetailBrutto", packageRetailValue.asBigDecimal());
		wz.put("TotalRetailNetto", packageRetailValue.asBigDecimal());
		wz.put("TotalRetailVat", TNumbersFactory.ZERO.asBigDecimal());

		if (notChangeStock) wz.put("isNotChangeStockOnPcmSynchronization", notChangeStock);

		wz.put("DocumentType", 1026);

		// For a related invoice of type 31, the first stock link of type 25 is reused, and item
		// writing is disabled.
		if(isLinkedToInvoice()){
			DocumentHeader wzDocumenHeader = null;

			String wzDocumenNumber = null;
			//szukaj dokumentu obrotu opakowaniami powiązanego z fakturą
			for (LinkedDocument oi : document.getStockLinks()){
				if (oi.getType() == 25){
					wzDocumenHeader = oi.getId();
					wzDocumenNumber = oi.getNumber();
					break;
				}
			}

			if (wzDocumenHeader != null) {

				wz.put("DocId", wzDocumenHeader);
				wz.put("DocNumber", wzDocumenNumber);
				wz.put("DisableWriteDocItems", true);
			}


			return wz;

		}else{
			return wz;
		}
	}
	/**
	 * Builds the invoice-side payload of the correction, with tax payer, currency data, correction
	 * reason, totals and bank data.
	 */
	public ParamMap buildInvoiceCorrectionPayload() throws DocumentAccessException, TaxException, DataException2 {

		ParamMap fv = super.buildPayload(false);

		if (operatorInfo != null){

			fv.put("ExtOperatorId", operatorInfo.getId());
		}

		fv.put("DocumentType", 40);

		fv.put("TaxPayerId", document.getTaxPayer().getId());
		// The related-entity flag is sent as the string "1" or "0".
		fv.put("PlatnikPodmiotPowiazany", document.getTaxPayer().isRelatedEntity()?"1":"0");
		fv.put("TaxPayerPrintData", CustomerEditorFactory.toPrintData(getBuyer()));

		fv.put("CurrencyInfo", buildCurrencyInfo());
		fv.put("Value1", new BigDecimal(document.getValue1()));

		// The reason is sent only when it is non-blank.
		if(document.getCorrectionReason() != null && !document.getCorrectionReason().isBlank()) {
			fv.put("InvoiceCorrectionReason", document.getCorrectionReason());
		}

	   LinkedDocument ois[] = document.getLinkedDocuments();
	   DataList psies = new DataList(ColumnType.STRUCT);

	   for (LinkedDocument oi : ois) {
		    ParamMap pesel = new ParamMap();
		    pesel.put("DocId", oi.getId());
		    pesel.put("Type", oi.getType());

	        psies.add(pesel);
	   }
		fv.put("OrderFromCustomerDocumentId", orderFromCustomerDocumentId);
	    // Whatever addPayment last computed is sent here.
	    fv.put("TotalToPay", amountToPay.asBigDecimal());
	    fv.put("WarehouseId", warehouseId);
		fv.put("SklepBankNazwa", bankName);
	   	fv.put("SklepKontoBankowe", bankAccount);

		// The source's extra field 177 is forwarded as DokNrHistory when it is non-blank.
		String sourceHistoryNumber = sourceDocument.getExtraField(177);
		if (sourceHistoryNumber != null && !sourceHistoryNumber.isBlank())
			fv.put("DokNrHistory", sourceHistoryNumber);
		return fv;


	}

	@Override
	public void commit() throws DocumentAccessException {

		// Order matters: prepare, copy source data, set the history field, and only then build the
		// payloads that read this state.
		super.prepareCommit();
		this.copyFrom(sourceDocument);

		String sourceHistoryNumber = sourceDocument.getExtraField(177);
		// The history chain gets the source number appended. Example: history "H1" and source
		// number "N2" give "H1;N2". With an empty history it is just "N2".
		if (sourceHistoryNumber != null && !sourceHistoryNumber.isBlank())
			document.setExtraField(177, sourceHistoryNumber + ";" + sourceDocument.getNumber());
		else
			document.setExtraField(177, sourceDocument.getNumber());

		try {
			ParamMap fv = buildInvoiceCorrectionPayload();
			ParamMap wz = buildCorrectionPayload();

			// The external receipt id moves into the invoice payload and is cleared on the
			// document, so it is sent only once.
			if(document.getExternalReceiptIssueId() != null){
				fv.put("IdExternalReceiptIssue", document.getExternalReceiptIssueId());
				document.setExternalReceiptIssueId((DocumentHeader)null);
			}

			wz.put("PonownyWydruk", reprint);
			fv.put("PonownyWydruk", reprint);

			DataRow paragon = null;
			if (dispatchPending)
				SummaryFactory.getInstance().getDispatchService().dispatch(document.getWarehouseId());

			// Any line whose product has a return package id enables the package turnover payload,
			// subject to the return setting.
			boolean ifReturnPackages = false;
			for (int i =0; i< document.getItemCount(); i++){
				DocumentHeader packageId = document.getItem(i).getProduct().getReturnPackageId();
				if (packageId != null && !packageId.isEmpty()){
					ifReturnPackages = true;
					break;
				}
			}
			if (ifReturnPackages && (AppLauncher.getSystem().getSettings().getPackageReturn() == PackageReturnOption.YES
			|| AppLauncher.getSystem().getSettings().getPackageReturn() == PackageReturnOption.ASK && document.isPackageReturnConfirmed())){
				fv.put("udrObrotOpakowaniami", buildRetailCorrectionPayload());
			}


		/*tworzymy platnosc */
		DocumentHeader paymentId = null;
		DataRow pve = null;
        // Difference between the corrected and source totals. A positive value gives a pay-in of
        // type 25, reusing any linked document of type 18. A negative value gives a pay-out of
        // type 20, reusing type 28. Example: source 100 and correction 80 give -20, so a pay-out.
        INumber totalPaymentTemp =  document.getTotal().subtract(sourceDocument.getTotal());

		if (!totalPaymentTemp.isZero()){
			boolean pve_kp = (totalPaymentTemp.isPositive());

			PaymentType2 paytype = this.getPaymentEntry().getType();
			// A payment document is built only for cash, card, credit or money transfer.
			if (paytype == PaymentType2.CASH || paytype == PaymentType2.CARD || paytype == PaymentType2.CREDIT  || paytype == PaymentType2.MONEY_TRANSFER){
				PaymentDocument payment = SummaryFactory.createPayment(pve_kp?DocumentKind.PAY_IN:DocumentKind.PAY_OUT);
				DocumentHeader id = null;
				id = document.findLinkedDocumentId(pve_kp?18:28);

				if (id != null){
					payment = AppLauncher.getSystem().getDocumentService().loadPaymentDocument(id);
				}else{
					payment.setRegister(document.getRegister());
				}

				payment.setDocumentType(pve_kp?25:20);
                payment.setPaymentForm(document.getPaymentForm());
                payment.setOperator(SummaryFactory.getInstance().getOperatorService().findOperator(document.getOperatorId()));
                payment.setTaxPayer(document.getTaxPayer());
                pve = payment.toRow();

				// When a package turnover is included and a refund was stored, a separate pay-out
				// of type 22 is nested in the payment row under udrPaymentObrotOpakowaniamiTab.
				if (fv.hasValue("udrObrotOpakowaniami") && packageReturnPayment != null) {

                    //doklej platnosć
					ParamMap transaction = AppContext2.toParamMap(pve);

					payment = SummaryFactory.createPayment(DocumentKind.PAY_OUT);
                    id = document.findLinkedDocumentId(25);

                    if (id != null){
                        payment = AppLauncher.getSystem().getDocumentService().loadPaymentDocument(id);
                    }
					else payment.setRegister(document.getRegister());

					payment.setDocumentType(22);
					payment.setPayment(packageReturnPayment);
					payment.setOperator(SummaryFactory.getInstance().getOperatorService().findOperator(document.getOperatorId()));
					payment.setTaxPayer(document.getTaxPayer());

					DataRow paymentHeader = payment.toRow();
					DataList packagePayments = new DataList(ColumnType.STRUCT);
					packagePayments.add(paymentHeader);
					transaction.put("udrPaymentObrotOpakowaniamiTab", packagePayments);

					pve = transaction;

				}

			}

			 // bez kwoty płatności nie zapisujemy dokumentu płatności
			if(document.getPaymentForm().getTotal().isZero()) pve = null;


			 if (document.getOnlinePaymentId() != null && document.getOnlinePaymentId().length() > 0){
			 	  pve = null;
				 fv.put("OrderFromCustomerOnlinePaid", document.getOnlinePaymentId());
			 }
		}

            boolean pushToWehikul = true;

            String transactionUUID = null;

            String customerCardId = null;
            ArrayList rabaty = new ArrayList();

            // Promotions are computed with stockDoc true.
            ArrayList promoList = getPromotions(pushToWehikul);

            if (transactionUUID != null && transactionUUID.trim().length() > 0){
            	fv.put("transactionUUID", transactionUUID);
            }
            if (customerCardId != null && customerCardId.trim().length() > 0){
            	fv.put("CustomerCard", customerCardId);
            }

            // With printCopy, the source id is referenced. Otherwise a type 42 copy of the source
            // is saved first without its DOCID, and the DocId returned by that save becomes
            // DocIdInvoiceCopy.
            if (printCopy) {
            	fv.put("DocIdInvoiceCopy", sourceDocument.getDocId());
            	fv.put("OryginalDocId", sourceDocument.getDocId());

			} else {

				ParamMap invoicePayload = AppContext2.toParamMap(sourceDocument.toRow());
				invoicePayload.put("DocumentType", 42);
				invoicePayload.put("IsOnlySaveCopy", true);
           		fv.put("OryginalDocId", invoicePayload.getHeader("DOCID"));
           		invoicePayload.remove("DOCID");
           		DataRow invoiceCopy = documentWriter.save(null, null, invoicePayload, null, null, null, null, null, sendFlag, pushToWehikul);
            	fv.put("DocIdInvoiceCopy", invoiceCopy.getHeader("DocId"));
			}

            // The main save of the stock, promotion, invoice and payment payloads together.
            DataRow results = documentWriter.save(
            	wz, promoList, fv, paragon, pve, paymentId, this.orderFromCustomerDocumentId, rabaty, sendFlag, pushToWehikul);

			try{
				// A package turnover result refreshes packagingDocId and packagingDocData, which
				// printPackagingDocument then uses.
				if (results.hasValue("obrotOpakDocId")){
					packagingDocData = new ParamMap();
					this.packagingDocId = results.getHeader("obrotOpakDocId");
					packagingDocData.put("OOid", this.packagingDocId );
					packagingDocData.put("OONumber", results.getString("OONumber"));
					packagingDocData.put("OOTotalBrutto", results.getNumber("OOTotalBrutto"));
					packagingDocData.put("OOTotalToPay", results.getNumber("OOTotalToPay"));
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			String documentNumber = results.getString("DocNumber");
			DocumentHeader documentId = results.getHeader("DocId");

			// The provisional number from the constructor is replaced with the saved number and
			// id.
			document.setDocumentNumber(documentNumber);
			document.setDocId(documentId);

			DataRow resultWZ = results.getRow("ResultWZ");

			// The stock links are reset to one type 17 link pointing at the saved stock document.
			document.clearStockLinks();
			document.addStockLink(resultWZ.getHeader("DocId"), 17, resultWZ.getString("DocNumber"));

			if(results.has("ResultPayInTab")) {

				DataList2 listPayments = results.getList("ResultPayInTab");


				// Payment links are cleared on every pass, so after the loop only the last listed
				// payment remains linked.
				for (int i = 0; i < listPayments.size(); i++) {
					DataRow record = (DataRow) listPayments.get(i);
					document.clearPaymentLinks();
					document.addPaymentLink(record.getHeader("DocId"), 3, record.getString("DocNumber"));
				}

			}

            lastPayment = getPaymentEntry();

		} catch (Throwable e) {
			this.logger.logException(Level.SEVERE, e.getMessage(), e);
			throw new DocumentAccessException(e);
		}

		// super.complete() is called directly, so this class's complete override, and its
		// refresher, does not run here.
		super.complete();

		saved = true;

	}

	/**
	 * Does nothing when the document already holds package lines. For each line whose base
	 * quantity differs from its quantity, the difference is rounded up and walked down the
	 * return-package chain for at most 10 levels. At each level the count is divided by the ratio
	 * and rounded down, and the walk stops below 1.
	 */
	public void addReturnablePackages() throws DocumentAccessException, ItemException, DataException {
		if(hasPackageItems()) return;

		for (int i = 0; i<document.getItemCount(); i++) {
			PricedDocumentItem di = document.getItem(i);
			// Example: base 24 with quantity 0 gives 24. At ratio 1 that adds 24 bottles, and if
			// the bottle's ratio is 12, the next level adds 2 crates.
			INumber amount_of_deposits =  di.getQuantityBase().subtract(di.getQuantity());
			if(!amount_of_deposits.round(2).isZero()){
				//dodaj do faktury opakowania zwrotne
				INumber returnPacakgeAmount =  amount_of_deposits.round(0, RoundingMode.UP);

				DocumentHeader returnPacageProduct = di.getProduct().getReturnPackageId();
				INumber nextQantity = di.getProduct().getReturnPackageRatio();

				for(int p=0; p < 10; p++) {


					if (returnPacageProduct != null && !returnPacageProduct.isEmpty()) {

						returnPacakgeAmount =  returnPacakgeAmount.divideStd(nextQantity, 4).round(0, RoundingMode.DOWN);

						if(returnPacakgeAmount.compareTo(TNumbersFactory.ONE) < 0) break;


						ProductData returnPacageProductData = new Product(productRepository.getProduct(returnPacageProduct), priceContext);
						nextQantity =  returnPacageProductData.getReturnPackageRatio();


						returnPacageProduct = returnPacageProductData.getReturnPackageId();
						// Only returnable levels become lines, but non-returnable levels still
						// pass their ratio and package id down the chain.
						if(returnPacageProductData.getPackaging().isReturnable()) {

							CorrectionItem oi = (CorrectionItem)getItemList().addNew();
							oi.setProduct(returnPacageProductData);
							oi.setPackaging(returnPacageProductData.getPackaging());
							oi.setQuantity(returnPacakgeAmount);

							oi.setDocumentType(40);
							oi.setNamePrinted(returnPacageProductData.getName());

							oi.setDiscountType(DiscountType.NONE);

							oi.setDiscountValue(TNumbersFactory.ZERO);

							oi.setPrice(returnPacageProductData.getPrice());
							oi.setBasePrice(returnPacageProductData.getPrice());
							oi.setCatalogPrice(returnPacageProductData.getPrice());

							oi.setQuantityBase(returnPacakgeAmount);

							oi.setMarkup(returnPacageProductData.getMarkup());
							oi.setVatRate(returnPacageProductData.getVatRate());

							if (AppLauncher.getSystem().getSettings().isPriceRecalculationEnabled())
							oi.getPricing().recalculate();

							oi.setModified(false);

						}

					}
				}



			}



		}

	}

	/**
	 * Building the payload runs buildCorrectionPayload, including its difference-only toggle. It
	 * reports a change when DocItems is absent or non-empty, the warehouse or payment differs, the
	 * tax payer differs, or the notes differ ignoring case.
	 */
	public boolean hasChanges() throws DocumentAccessException, TaxException, DataException2 {

		ParamMap wz = buildCorrectionPayload();

		return !wz.hasValue("DocItems")
				|| (wz.getList("DocItems").size() != 0)
				|| hasWarehouseChanged()
				|| hasPaymentDifference()
				|| !sourceDocument.getTaxPayer().sameAs(document.getTaxPayer())
				|| !sourceDocument.getNotes().equalsIgnoreCase(document.getNotes())
				;

	}

	/**
	 * False only when documentId is set and equals the payment entry id. A null id or an exception
	 * counts as a difference.
	 */
	private boolean hasPaymentDifference(){

   		if (getDocumentId() != null)
    		try {
				if (getDocumentId().compareTo(getPaymentEntry().getPaymentId()) != 0)
					return true;
				else return false;
			} catch (Exception e) {
				e.printStackTrace();
				if (AppLauncher.getLogger()!= null)  AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
				return true;
			}
   		return true;
	}

	public boolean hasWarehouseChanged() {
		return !sourceDocument.getWarehouseId().sameAs(document.getWarehouseId());
	}

	/**
	 * True when the related document loads with type 31. A load error also gives true, and no
	 * related id gives false.
	 */
	public boolean isLinkedToInvoice(){
		 if(document.getRelatedDocumentId() != null && !document.getRelatedDocumentId().isEmpty())	{
			try {
				DataRow row = ((DatabaseService)AppLauncher.getSystem()).loadDocument(document.getRelatedDocumentId(), (DocumentOptions) null);
				if(row.getInteger("DocumentType") != 31) return false;
				else return true;
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		else return false;
	}

	/**
	 * Collects the ids of document links of type 3.
	 */
	public ArrayList getLinkedDocumentIds(){
		ArrayList<DocumentHeader> fv = new ArrayList<DocumentHeader>();

		for (DocumentLink oi : this.getDocumentLinks())
			if(oi.getType()==3) fv.add(oi.getId());

		return fv;
	}

	/**
	 * Produces one struct holding the currency, rate, totals and change, plus a PaymentForms list
	 * with one entry per payment. An entry that fails to add is printed and dropped.
	 */
	@Override
	protected DataList buildCurrencyInfo()
	{
		Currency2 form = document.getPaymentForm();
        DataList currencyInfo = new DataList(ColumnType.STRUCT);

        ParamMap store = new ParamMap();

        store.put("Currency", form.getCurrency().getName());
        store.put("CurrencyRate", form.getRate().asBigDecimal());
        store.put("CurrencyCode", form.getCurrency().getCode());
        store.put("Total", form.getTotal().asBigDecimal());
        store.put("TotalInCurrency", form.getTotalInCurrency().asBigDecimal());
        store.put("Change", form.getChange().asBigDecimal());
        store.put("ChangeInCurrency", form.getChangeInCurrency().asBigDecimal());


        DataList paymentForms = new DataList(ColumnType.STRUCT);

        PaymentEntry entries[] = form.getPayments();

        for (int i = 0; i < entries.length; i++) {
            ParamMap entry = new ParamMap();

            entry.put("Value", entries[i].getValue().asBigDecimal());
            entry.put("ValueInCurrency", entries[i].getValueInCurrency().asBigDecimal());
            entry.put("Description", entries[i].getDescription());
            entry.put("PaymentForm", entries[i].getPaymentForm().getCode());

			try {
				paymentForms.add(entry);
			} catch (DataException2 eaw) {
				eaw.printStackTrace();
			}
		}

        store.put("PaymentForms", paymentForms);

		try {
			currencyInfo.add(store);
		} catch (DataException2 eaw) {
			eaw.printStackTrace();
		}

        return currencyInfo;
	}

	@Override
	public void setValue1(int value) {
		this.document.setValue1(value);
	}

	public void setCorrectionReason(String value) {
		this.document.setCorrectionReason(value);
	}

	public String getCorrectionReason() {
		return document.getCorrectionReason();
	}

	@Override
	public void setDocId(DocumentHeader id) {
		this.document.setDocId(id);
	}

	/**
	 * Created lazily and then reused on later calls.
	 */
	public DocumentView getExtraFields() {
		if (extraFields == null) {
			extraFields = new ExtraFieldsAccessor(this);
			attachExtraFields(extraFields);
		}
		return extraFields;
	}

	private void attachExtraFields(ExtraFieldsAccessor ef) {}

	public PrintResult print(boolean tradeDoc, boolean cancellation, String nr, PrintContext p, DocumentOptions ds, SaleMode mode, boolean preview) throws PrintException
	{
		PrintResult fd = null;

		// The printer is read from configuration, with DocumentPrinter1 as the default.
		String printerType = AppLauncher.getConfig().getString("Printers", "VATInvoiceWithoutReceipt", "DocumentPrinter1");
		Party selectedCustomerData = getBuyerParty(preview);

		Customer pz = getCustomer();

		ArrayList r = new ArrayList();
		ArrayList cancelledReceipt = new ArrayList();

		// All lines of the source's original document are passed as the cancelled side of the
		// printout.
		for (int i=0; i< sourceDocument.getOriginalDocument().getItemCount(); i++) {
			try {
				cancelledReceipt.add(sourceDocument.getOriginalDocument().getItem(i));
			} catch (Exception e) {
				e.printStackTrace();
				if (AppLauncher.getLogger()!= null)  AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
			}
		}

		// In GASTRO mode, lines priced with VAT are printed only when their rate is not mapped,
		// keyed "-1" for exempt rates and the rate id otherwise. Each VAT summary row with a
		// mapped rate instead prints one read-only substitute product line with quantity 1 and the
		// row's value.
		if (mode == SaleMode.GASTRO)
		{
			try {
				// stawki VAT, dla których drukowany jest produkt zastępczy
				HashMap vatMapping = AppLauncher.getSystem().getCashRegisterService().getVatProductMapping(0);
				for (int i = 0; i < document.getItemCount(); i++) {
	                PricedDocumentItem di = this.document.getItem(i);
                	if (di.isPriceIncludesVat())
                	{
                        PriceRounder rnd = di.getVatRate();

                        if (!vatMapping.containsKey(rnd.isExempt() ? "-1" : rnd.getId().toString()))
	                		r.add(di);

	                }
				}


				for (int i = 0; i < this.document.getVatSummary().size(); i++) {
					VatSummaryRow summaryRow = this.document.getVatSummary().get(i);

                    PriceRounder rnd = summaryRow.getVatRate();

                    String taxKey = rnd.isExempt() ? "-1" : rnd.getId().toString();

                    if (vatMapping.containsKey(taxKey))
                    {
                        DocumentHeader productId = ContextHolder.getInstance().toId(Integer.valueOf((String)vatMapping.get(taxKey)).intValue());
                        PricedDocumentItem di = this.document.createItem();
                    	Product p1 = new Product(productRepository.getProduct(productId), priceContext);
						di.setReadOnly(true);
                    	di.setProduct(p1);
                    	di.setQuantity(TNumbersFactory.ONE);
                    	di.setQuantityBase(TNumbersFactory.ONE);
                    	di.setGrossSourceValue(summaryRow.getValue());
                    	di.setNetAmountTotals(summaryRow.getValue());
                    	di.setReadOnly(false);

                    	r.add(di);
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (AppLauncher.getLogger()!= null)  AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
			}
		}
		else
		{
			// Outside GASTRO, all lines priced with VAT are printed except VAT-exempt package
			// lines when package return is YES or a confirmed ASK.
			try{

				for (int i = 0; i < document.getItemCount(); i++) {
					PricedDocumentItem di = this.document.getItem(i);
					if (di.isPriceIncludesVat())
					{
						try {
							if (di.getProduct().getType() == FuelType.PACKAGE) {
								if (di.getVatRate().isExempt()) {
									if (AppLauncher.getSystem().getSettings().getPackageReturn() == PackageReturnOption.YES
											|| (AppLauncher.getSystem().getSettings().getPackageReturn() == PackageReturnOption.ASK && document.isPackageReturnConfirmed()))
										continue;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (AppLauncher.getLogger() != null) AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
						}
						r.add(di);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (AppLauncher.getLogger()!= null)  AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
			}
		}

		if (printerType.equalsIgnoreCase("FiscalPrinter"))
		{
			// na drukarce fiskalnej korekta drukowana jest z szablonu tekstowego
			printerType = "MatrixPrinter";
		}
		// The device serie is used as a fallback when the document has no serie of its own.
		Integer deviceSerie =document.getDeviceSerie();
		if (deviceSerie == null && AppLauncher.getDevice() != null)
			deviceSerie = AppLauncher.getDevice().getSerie();

		TemplateFiller templateFiller = (values, priceWithVat) -> { };

		String docNumberFromHostShop = document.getExtraField(177);

		// When field 177 is blank, the number is loaded from the source of the related document. A
		// failure leaves it empty and is only logged.
		if (docNumberFromHostShop == null || docNumberFromHostShop.isBlank()) {
			try {
				DatabaseService databaseService = ((DatabaseService)AppLauncher.getSystem());
				docNumberFromHostShop = databaseService.loadDocument(databaseService.findSourceId(document.getRelatedDocumentId()), (DocumentOptions) null).getString("DocNumber");
			} catch (Exception e) {
				e.printStackTrace();
				if (AppLauncher.getLogger()!= null)  AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
			}
		}

		InvoicePrintData qj = new InvoicePrintData(document
				, sourceDocument.getOriginalDocument()
				, r
				, cancelledReceipt
				, selectedCustomerData
				, selectedCustomerData
				, templateFiller
				, pz, "Faktura korygująca", nr
				, deviceSerie
				, "", ""
				, printSettings
				, this.printOptions, packagingDocData
				, docNumberFromHostShop
				, printerType.equalsIgnoreCase("MatrixPrinter"));




		// The text template variant follows the TxtTemplateSize setting: A4 by default,
		// 38characters, or the 40-character variant for any other value.
		if (printerType.equalsIgnoreCase("MatrixPrinter"))
		{
			TextPrinter tr = SummaryFactory.getTextPrinter();
			String textTypePrinter = AppLauncher.getConfig().getString("DocumentPrinter", "TxtTemplateSize", "A4");
			TextTemplate templateType = null;
			if (textTypePrinter.equals("A4"))
                templateType = tr.getTemplate("TxtFVATCorrection");
            else if (textTypePrinter.equals("38characters"))
                templateType = tr.getTemplateVariant("TxtFVATCorrection", "TxtFVATCorrection_38");
            else
                templateType = tr.getTemplateVariant("TxtFVATCorrection", "TxtFVATCorrection_40");

			tr.print(templateType, qj, ds);
		}
		else if (printerType.equalsIgnoreCase("DocumentPrinter1"))
		{
			SummaryFactory.getDocumentPrinter1().print(p, qj, false, ds);
		}
		else if (printerType.equalsIgnoreCase("DocumentPrinter2"))
		{
			SummaryFactory.getDocumentPrinter2().print(p, qj, false, ds);
		}

		// The package turnover document is printed after the correction whatever printer was used.
		printPackagingDocument(pz, ds);

		return fd;
	}

	public void setBankData(String name, String account) {
	    bankName = name;
        bankAccount = account;
    }

	/**
	 * Runs only when a package turnover id is known. Without a text printer, the loaded receipt
	 * prints itself with a progress dialog. Otherwise a text template is chosen by the same size
	 * setting as the correction. Errors are logged.
	 */
	public void printPackagingDocument(Customer selectedCustomerData, DocumentOptions ds){
		if (selectedCustomerData == null)
			selectedCustomerData = getCustomer();
		if (packagingDocId != null){
			try {

				Receipt w2 = ReceiptBuilder.fromRow(
				((DatabaseService)AppLauncher.getSystem()).loadDocument(packagingDocId, (DocumentOptions) null),
				(DatabaseService)AppLauncher.getSystem(), AppLauncher.getLogger(),
				AppLauncher.getSession(),DocumentKind.INACTIVE_RECEIPT);

				PrintMode pm = PrintModes.get(new PrintModeKey(DocumentTypes.PACKAGE_TURNOVER));

				InputResult input = DialogFactory.getInstance().showProgress("Wydruk dokumentu obrotu opakowaniami", 100, true, false, false, false);

				TextPrinter tr = SummaryFactory.getTextPrinter();
				if (!tr.isAvailable()){

					w2.print(pm, input, selectedCustomerData, true);
				}else
				{
					String textTypePrinter = AppLauncher.getConfig().getString("DocumentPrinter", "TxtTemplateSize", "A4");
					TextTemplate templateType = null;
					if (textTypePrinter.equals("A4"))
						templateType = tr.getTemplate("TxtPackageRotation");
					else if (textTypePrinter.equals("38characters"))
						templateType = tr.getTemplateVariant("TxtPackageRotation", "TxtPackageRotation_38");
					else
						templateType = tr.getTemplateVariant("TxtPackageRotation", "TxtPackageRotation_40");

					tr.print(templateType, w2.buildPrintData(pm, selectedCustomerData, true), ds);
				}


			} catch (Exception e) {
				e.printStackTrace();
				logger.logException(Level.WARNING, e.getMessage(), e);
			}
		}
	}

    /**
     * With customer selection enabled, the default customer is used. Otherwise the customer field
     * is used. A non-empty stored bank account or name overrides the customer's own.
     */
    private Customer getCustomer() {
		Customer pz = null;
		if (AppContext.get().isCustomerSelectionEnabled()) {
			try {
				pz = AppLauncher.getSystem().getDocumentService().getDefaultCustomer();
			} catch (DataException pu) {
				pu.printStackTrace();
			}
		} else {
			pz = customer;
		}

		if (!bankAccount.isEmpty()) pz.setBankAccount(bankAccount);
		if (!bankName.isEmpty()) pz.setBankName(bankName);

		return pz;
	}

	/**
	 * The cached party is reused unless it is null or latest is true. It is then reloaded from the
	 * tax payer, and a failed load leaves the cached value.
	 */
	public Party getBuyerParty(boolean latest)
	{
		Party party = this.document.getBuyerParty();
		if (party == null || latest)
		{
			try
			{
				party = CustomerEditorFactory.loadParty(this.document.getTaxPayer(), (DataRow) null);
			}
			catch (DataException2 e)
			{
				e.printStackTrace();
			}
		}
		return party;
	}

	/**
	 * Same rule as getBuyerParty, but the party is loaded from the warehouse id.
	 */
	public Party getSellerParty(boolean latest)
	{
		Party party = this.document.getSellerParty();
		if (party == null || latest)
		{
			try
			{
				party = CustomerEditorFactory.loadParty(this.document.getWarehouseId(), (DataRow) null);
			}
			catch (DataException2 e)
			{
				e.printStackTrace();
			}
		}
		return party;
	}

	public void setOperatorInfo(CashierData oper)
	{
		this.operatorInfo = oper;
	}

	/**
	 * Checks the base operator, not operatorInfo.
	 */
	public boolean hasOperatorInfo(){
		return !(this.getOperator() == null || this.getOperator().isEmpty());
	}

	@Override
	public void complete() {

		// The refresh runs only through this override, and only when a refresher is set.
		super.complete();

		if (refresher != null) refresher.refresh();

	}

}
