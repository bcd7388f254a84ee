package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The receipt of a sale on the local database and the fiscal printer: products are found in the
 * product table (Towar) and put on the editor position, committed positions make the total, the
 * currencies take the payments (forms of the PaymentForm table), and closing a paid receipt prints
 * it and saves it (Receipt, ReceiptItem, ReceiptPayment); closing an unpaid one saves it as
 * cancelled, and a rollback drops it.
 */
public class SaleReceipt implements Receipt2, InvoiceTarget {

	static final int STATUS_SOLD = 1;
	static final int STATUS_CANCELLED = 2;
	/** Receipt.Type of the forecourt's WZ (a goods issue to a customer, not fiscal). */
	static final int WZ_TYPE = 5;

	private final ReceiptListener listener;
	private final String transactionId = UUID.randomUUID().toString();
	private final List<Line> lines = new ArrayList<>();
	private final Positions positions = new Positions();
	private final CurrencyList currencies;
	private final Customers customers = new Customers();
	private INumber discount = TNumbersFactory.ZERO;
	private DiscountType discountType = DiscountType.NONE;
	private INumber discountValue = TNumbersFactory.ZERO;
	/** The discount rules worked out again each time the receipt's lines change. */
	private Discount rules;
	private boolean open;
	private boolean closed;
	private boolean saved;
	private int number;
	/** The number given to a WZ, in place of its own. */
	private String documentNumber;
	/** Printed and saved as a WZ rather than a fiscal receipt. */
	private boolean wz;

	public SaleReceipt(ReceiptListener listener) {
		this.listener = listener;
		List<Currency2> list = new ArrayList<>();
		list.add(new Currency2(new PaymentDefinition(new DocumentHeader(1), "PLN", "złoty", TNumbersFactory.ONE, true),
				new PaymentFormService(AppLauncher.localDatabase()).getPaymentForms()));
		currencies = new CurrencyList(list);
	}

	public void initialize() {
	}

	public void open() {
		open = true;
	}

	public void startNew() {
	}

	public void beginEdit() {
	}

	public void endEdit() {
		recalculate();
	}

	/** Total of the committed positions less the receipt discount; the currencies take it as due. */
	public void recalculate() {
		if (rules != null) {
			try {
				rules.onBasketChanged(new SaleReceiptBasket(this));
			} catch (ItemAccessException ex) {
				AppLauncher.getLogger().log(java.util.logging.Level.SEVERE, ex.getMessage(), ex);
			}
		}
		INumber gross = grossBeforeDiscount();
		discount = discountType == DiscountType.RATE ? gross.multiply(discountValue).divideStd(TNumbersFactory.HUNDRED, 2)
				: discountType == DiscountType.VALUE ? discountValue : TNumbersFactory.ZERO;
		if (discount.compareTo(gross) > 0 && !gross.isNegative()) {
			discount = gross;
		}
		currencies.setTotal(gross.subtract(discount));
	}

	/**
	 * Closes the receipt. With rollback it is dropped. Otherwise a receipt paid in full is printed and
	 * saved as sold; one that is not is saved as cancelled. A printer failure leaves it open and
	 * throws FISCAL_PRINT_ERROR.
	 */
	public void close(boolean rollback, EventListener handler) throws LoyaltyPositionException {
		if (!rollback) {
			boolean paid = !lines.isEmpty() && currencies.getRemaining().signum() <= 0;
			if (paid) {
				try {
					FiscalPrinterApi printer = AppLauncher.getFiscalPrinter();
					if (printer instanceof BasePrinter driver) {
						printReceipt(driver);
					} else {
						printer.printLines(printout(), null);
					}
				} catch (FiscalPrinterException ex) {
					throw new LoyaltyPositionException(SaleError.FISCAL_PRINT_ERROR);
				}
			}
			save(paid ? STATUS_SOLD : STATUS_CANCELLED);
		// the vouchers the sale earned are kept until one is spent
		for (Option voucher : !paid || rules == null ? new Option[0] : rules.getRewardOptions()) {
			PriceRuleDiscount.VOUCHERS.createVoucher(null, voucher.getCode(), null, ((Voucher) voucher).getValue(), null);
		}
		}
		closed = true;
		open = false;
	}

	/**
	 * The receipt through the receipt commands of a driver that has them: the lines with their
	 * discounts and their share of the receipt's (as getNetAmount spreads it), the payments and
	 * change, and the vouchers earned.
	 */
	private void printReceipt(BasePrinter printer) throws FiscalPrinterException {
		ReceiptSession2 session = printer.openReceipt(new ReceiptHeaderInfo(null), String.valueOf(AppLauncher.getPosConfig().getPosNumber()),
				getReceiptNumber(), false, null, "");
		INumber gross = grossBeforeDiscount();
		for (Line line : lines) {
			INumber share = gross.isZero() ? TNumbersFactory.ZERO : discount.multiply(line.getValue()).divideStd(gross, 2);
			printer.printItemLine(session, line.product.getName(), line.product.getUnit().getSymbol(), new VatRate(line.product.getVatRate().getRate(),
					line.product.getVatRate().isExempt()), line.quantity, line.price, new DiscountInfo(DiscountType2.VALUE, line.discount.add(share)),
					new String[0], "", true);
		}
		LineItem2 paid = new LineItem2(null, null);
		for (int f = 0; f < currencies.get(0).getPaymentFormCount(); f++) {
			PaymentForm form = currencies.get(0).getPaymentForm(f);
			switch (form.getType()) {
			case CASH -> paid.cash = paid.cash.add(form.getAmount());
			case CARD -> paid.debitCard = paid.debitCard.add(form.getAmount());
			case CREDIT -> paid.creditCard = paid.creditCard.add(form.getAmount());
			case COUPON -> paid.vouchers = paid.vouchers.add(form.getAmount());
			case CHECK -> paid.cheques = paid.cheques.add(form.getAmount());
			case MONEY_TRANSFER -> paid.transfer = paid.transfer.add(form.getAmount());
			default -> paid.other = paid.other.add(form.getAmount());
			}
		}
		paid.change = currencies.get(0).getChange();
		List<PaymentLine3> notes = new ArrayList<>();
		for (Option voucher : rules == null ? new Option[0] : rules.getRewardOptions()) {
			voucher.setPrintout(voucher.getCode(), voucher.getValidFrom(), voucher.getValidTo(), null);
			for (String text : voucher.getPrintout().split("\n")) {
				notes.add(new PaymentLine3(PaymentLine3.Kind.ADDITIONAL_TEXT, text, false, false));
			}
		}
		printer.closeReceipt(session, currencies.getTotal(), new DiscountInfo(DiscountType2.NONE, null), new LineItem2[] {paid},
				notes.toArray(new PaymentLine3[0]));
	}

	public void cancel(boolean rollback, EventListener handler) throws LoyaltyPositionException {
		discountType = DiscountType.NONE;
		lines.clear();
		recalculate();
		close(rollback, handler);
	}

	public void commit() {
		currencies.commit();
	}

	public void begin() {
		open = true;
	}

	public void setClosing(boolean closing) {
	}

	public void setDiscountEnabled(boolean enabled) {
	}

	/** No discount (null) takes the receipt's discount and rules off; a discount scheme gives the lines their discounts. */
	public void setDiscount(Discount discount) {
		if (discount == null) {
			discountType = DiscountType.NONE;
			for (Line line : lines) {
				line.discount = TNumbersFactory.ZERO;
			}
		}
		rules = discount;
		recalculate();
	}

	/** The discount the rules give the line of that index. */
	void setLineDiscount(int index, INumber discount) {
		lines.get(index).discount = discount;
	}

	/** Each payment's value goes to the form of its definition in the default currency. */
	public void setPayments(PaymentEntry[] payments) {
		for (PaymentEntry entry : payments) {
			for (int c = 0; c < currencies.size(); c++) {
				Currency2 currency = currencies.get(c);
				for (int i = 0; currency.isDefault() && i < currency.getPaymentFormCount(); i++) {
					if (currency.getPaymentForm(i).getDefinition().getCode().equals(entry.getPaymentForm().getCode())) {
						currency.getPaymentForm(i).setAmount(entry.getValue());
					}
				}
			}
		}
		currencies.recalculate();
	}

	/** Closes the receipt as close does; the callback is told of a failure and then that it is finished. */
	public void finish(OperationCallback callback, EventListener handler, DocumentType2 type) throws LoyaltyPositionException {
		try {
			close(false, handler);
		} catch (LoyaltyPositionException | RuntimeException ex) {
			callback.onFailure(ex);
			throw ex;
		} finally {
			callback.markFinished();
		}
	}

	public void release() {
	}

	public void dispose() {
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isSaved() {
		return saved;
	}

	public boolean isCompleted() {
		return saved && closed;
	}

	/** A paid receipt's printout goes to the job, which the caller sends; the receipt is saved and closed as close does. */
	public void print(PrintJob job, SaleContext2 context, DocumentType2 type) {
		wz = type == DocumentType2.WZ_PETROL;
		for (String line : complete()) {
			job.add(line);
		}
	}

	/** As the other print, for a printout that the job sends to the fiscal printer when finished. */
	public void print(ReceiptPrintJob job, ReceiptContext2 context, PrintDocumentType type) {
		for (String line : complete()) {
			job.add(line);
		}
	}

	/** Saves and closes the receipt; the lines of its printout when paid, none when not. */
	private String[] complete() {
		boolean paid = !lines.isEmpty() && currencies.getRemaining().signum() <= 0;
		save(paid ? STATUS_SOLD : STATUS_CANCELLED);
		for (Option voucher : !paid || rules == null ? new Option[0] : rules.getRewardOptions()) {
			PriceRuleDiscount.VOUCHERS.createVoucher(null, voucher.getCode(), null, ((Voucher) voucher).getValue(), null);
		}
		closed = true;
		open = false;
		return paid ? printout() : new String[0];
	}

	/** The lines the fiscal printer prints for the receipt. */
	String[] printout() {
		List<String> out = new ArrayList<>();
		out.add(wz ? "WZ nr " + getReceiptNumber() : "PARAGON FISKALNY");
		if (wz) {
			out.add("NIEFISKALNY");
			out.add("Odbiorca: " + (customers.customer == null ? "" : customers.customer.getName()));
		}
		for (Line line : lines) {
			out.add(line.product.getName() + " " + line.quantity.toStringFormattedNoTrailingZeros(3) + " x "
					+ line.price.toStringFormatted("0.00") + " = " + line.getValue().add(line.discount).toStringFormatted("0.00") + " "
					+ line.product.getVatRate().getName());
			if (!line.discount.isZero()) {
				out.add("  Rabat -" + line.discount.toStringFormatted("0.00") + " = " + line.getValue().toStringFormatted("0.00"));
			}
		}
		if (!discount.isZero()) {
			out.add("RABAT -" + discount.toStringFormatted("0.00"));
		}
		out.add("SUMA PLN " + currencies.getTotal().toStringFormatted("0.00"));
		for (int i = 0; i < currencies.size(); i++) {
			Currency2 currency = currencies.get(i);
			for (int f = 0; f < currency.getPaymentFormCount(); f++) {
				PaymentForm form = currency.getPaymentForm(f);
				if (!form.getAmount().isZero()) {
					out.add(form.getDefinition().getName() + " " + form.getAmount().toStringFormatted("0.00"));
				}
			}
			if (!currency.getChange().isZero()) {
				out.add("Reszta " + currency.getChange().toStringFormatted("0.00"));
			}
		}
		for (Option voucher : rules == null ? new Option[0] : rules.getRewardOptions()) {
			voucher.setPrintout(voucher.getCode(), voucher.getValidFrom(), voucher.getValidTo(), null);
			out.addAll(List.of(voucher.getPrintout().split("\n")));
		}
		return out.toArray(new String[0]);
	}

	private void save(int status) {
		try {
			insert(status);
		} catch (ImportException ex) {
			throw new DataException("Błąd zapisu paragonu: " + ex.getMessage());
		}
		saved = true;
	}

	private void insert(int status) throws ImportException {
		DbConnection db = AppLauncher.localDatabase();
		int pos = AppLauncher.getPosConfig().getPosNumber();
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPos", pos));
		number = DbQuery.queryOne(db, "select coalesce(max(ReceiptId), 0) + 1 as Next from Receipt where PosId = :dPos", params, null, false)
				.getInteger("Next");
		params.add(DbQuery.intParam("dId", number));
		params.add(DbQuery.stringParam("dNr", getReceiptNumber()));
		params.add(DbQuery.intParam("dStatus", status));
		params.add(DbQuery.numberParam("dGross", currencies.getTotal()));
		params.add(DbQuery.numberParam("dNet", getNetAmount()));
		params.add(DbQuery.stringParam("dCustomer", getCustomerInfo().isEmpty() ? "" : getCustomerInfo().getCustomer().getName()));
		params.add(DbQuery.intParam("dType", wz ? WZ_TYPE : ReceiptListWindow.RECEIPT_TYPE));
		OperatorData.Current cashier = AppLauncher.operatorData().getCurrent();
		params.add(DbQuery.integerParam("dOperator", cashier == null ? null : cashier.getCashier().getId().getId()));
		DbQuery.execute(db, "insert into Receipt (PosId, ReceiptId, Type, DocNr, OperationDate, Status, CustomerName, TotalBrutto, TotalNetto, OperatorId)"
				+ " values (:dPos, :dId, :dType, :dNr, localtimestamp, :dStatus, :dCustomer, :dGross, :dNet, :dOperator)", params, (String) null, false);
		for (Line line : lines) {
			ArrayList item = DbQuery.newParams();
			item.add(DbQuery.intParam("dPos", pos));
			item.add(DbQuery.intParam("dId", number));
			item.add(DbQuery.intParam("dItem", line.index + 1));
			item.add(DbQuery.intParam("dTow", line.product.getKey().getId()));
			item.add(DbQuery.stringParam("dName", line.product.getName()));
			item.add(DbQuery.numberParam("dQty", line.quantity));
			item.add(DbQuery.numberParam("dPrice", line.price));
			item.add(DbQuery.numberParam("dValue", line.getValue()));
			DbQuery.execute(db, "insert into ReceiptItem (PosId, ReceiptId, ReceiptItemId, TowId, Name, Quantity, Price, Value)"
					+ " values (:dPos, :dId, :dItem, :dTow, :dName, :dQty, :dPrice, :dValue)", item, (String) null, false);
		}
		int ordinal = 0;
		for (int i = 0; i < currencies.size(); i++) {
			for (PaymentEntry entry : currencies.get(i).getPayments()) {
				// the payment's value is what its form took less the change; the row keeps the amount tendered and the change
				INumber tendered = entry.getValue();
				for (int f = 0; f < currencies.get(i).getPaymentFormCount(); f++) {
					PaymentForm form = currencies.get(i).getPaymentForm(f);
					tendered = form.getDefinition() == entry.getPaymentForm() ? form.getAmount() : tendered;
				}
				ArrayList payment = DbQuery.newParams();
				payment.add(DbQuery.intParam("dPos", pos));
				payment.add(DbQuery.intParam("dId", number));
				payment.add(DbQuery.intParam("dOrd", ++ordinal));
				payment.add(DbQuery.intParam("dForm", entry.getPaymentForm().getId().getId()));
				payment.add(DbQuery.numberParam("dValue", tendered));
				payment.add(DbQuery.numberParam("dChange", tendered.subtract(entry.getValue())));
				DbQuery.execute(db, "insert into ReceiptPayment (PosId, ReceiptId, Ordinal, PaymentFormId, Value, Change)"
						+ " values (:dPos, :dId, :dOrd, :dForm, :dValue, :dChange)", payment, (String) null, false);
			}
		}
	}

	// ----- identity and header

	public String getId() {
		return transactionId;
	}

	public DocumentHeader getDocumentId() {
		return new DocumentHeader(number);
	}

	public int getNumber() {
		return number;
	}

	public String getReceiptNumber() {
		return number == 0 ? "" : wz && documentNumber != null ? documentNumber : (wz ? "WZ/" : "P/") + AppLauncher.getPosConfig().getPosNumber() + "/" + number;
	}

	public String getReceiptId() {
		return getReceiptNumber();
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getTransactionData() {
		return "";
	}

	public void setDocumentNumber(String number) {
		documentNumber = number;
	}

	public void setDocumentToken(String token) {
	}

	public void setDocumentKind(DocumentKind kind) {
	}

	public void setDescription(String description) {
	}

	public void setStoreId(String storeId) {
	}

	public void setTimeWindow(TimeRange window) {
	}

	public void setAuthorizationCode(String code) {
	}

	public void setBuyerName(String name) {
	}

	public void setBuyerTaxId(String taxId) {
		customers.tin = taxId;
	}

	public void setFleetCardNumber(String number) {
	}

	public void setCardCode(String code) {
	}

	public void setCarMileage(String mileage) {
	}

	public void setCarRegistrationNumber(String number) {
	}

	public String getUserCode() {
		return customers.code == null ? "" : customers.code;
	}

	public String getCardCode() {
		return getUserCode();
	}

	// ----- positions and amounts

	public PositionList getPositions() {
		return positions;
	}

	public INumber getTotal() {
		return currencies.getTotal();
	}

	/** Net of the committed positions, each at its VAT rate, with the discount spread over them. */
	public INumber getNetAmount() {
		INumber gross = grossBeforeDiscount();
		INumber net = TNumbersFactory.ZERO;
		for (Line line : lines) {
			INumber value = gross.isZero() ? line.getValue()
					: line.getValue().subtract(discount.multiply(line.getValue()).divideStd(gross, 2));
			net = net.add(line.product.getVatRate().netFromGross(value).round(2));
		}
		return net;
	}

	public INumber getDiscount() {
		return discount;
	}

	/** A percent (RATE) or amount (VALUE) off the whole receipt; a later one replaces the earlier. */
	public void addDiscount(DiscountType type, INumber value, DiscountSource source) {
		discountType = type;
		discountValue = value;
		recalculate();
	}

	public void addDiscount(DiscountType type, INumber value, DiscountScope scope) {
		addDiscount(type, value, DiscountSource.NOT_DEFINED);
	}

	public CurrencyList getCurrencies() {
		return currencies;
	}

	public int getPaymentFormCount() {
		return currencies.get(0).getPaymentFormCount();
	}

	public PaymentForm getPaymentForm(int index) {
		return currencies.get(0).getPaymentForm(index);
	}

	// ----- customer

	public CustomerService getCustomerService() {
		return customers;
	}

	public CustomerInfo getCustomerInfo() {
		return customers;
	}

	public String getCustomerId() {
		return customers.customer == null ? "" : String.valueOf(customers.customer.getId().getId());
	}

	public LoyaltyCard getLoyaltyCard() {
		return null;
	}

	private INumber grossBeforeDiscount() {
		INumber gross = TNumbersFactory.ZERO;
		for (Line line : lines) {
			gross = gross.add(line.getValue());
		}
		return gross;
	}

	/** The customer of the receipt, found in the customer table by code, id or tax id. */
	private final class Customers implements CustomerService, CustomerInfo {
		Customer customer;
		String code;
		String tin;

		public void assign(String userCode, EventListener handler) throws CustomerApplyException {
			Customer found = AppLauncher.getDataManager().getCustomers().findByCode(userCode);
			if (found == null) {
				throw new CustomerApplyException("Nie znaleziono klienta o kodzie " + userCode);
			}
			customer = found;
			code = userCode;
		}

		public void assignTin(String tin) {
			this.tin = tin;
		}

		public void assignCard(String cardCode, EventListener handler) throws CustomerApplyException {
			assign(cardCode, handler);
		}

		public void assignCustomer(DocumentHeader id, EventListener handler, boolean quiet) {
			customer = AppLauncher.getDataManager().getCustomers().get(id);
		}

		/** The customer of the code, or none when no customer has it. */
		public void selectByCode(String code, EventListener handler) {
			customer = AppLauncher.getDataManager().getCustomers().findByCode(code);
			this.code = code;
		}

		public void clear(boolean customer, boolean cards) {
			if (customer) {
				this.customer = null;
			}
			if (cards) {
				code = null;
			}
		}

		public Customer getAssignedCustomer() {
			return customer;
		}

		public boolean isEmpty() {
			return customer == null;
		}

		public Customer getCustomer() {
			return customer;
		}
	}

	/** The committed positions and the editor position that a product search fills. */
	private final class Positions implements PositionList {
		private Line editor;

		public int size() {
			return lines.size();
		}

		public ReceiptPosition get(int index) {
			return lines.get(index);
		}

		public ReceiptPosition createPosition(boolean autoCommit) {
			return new Line(autoCommit);
		}

		public ReceiptPosition addPosition(boolean autoCommit) {
			editor = new Line(autoCommit);
			return editor;
		}

		public ReceiptPosition getEditor(boolean create) {
			if (editor == null && create) {
				editor = new Line(true);
			}
			return editor;
		}

		public void removePosition(int index, boolean recalculate) {
			lines.remove(index);
			for (int i = 0; i < lines.size(); i++) {
				lines.get(i).index = i;
			}
			if (recalculate) {
				recalculate();
			}
		}
	}

	/** One position; as the editor it is filled by find and put on the receipt by commit. */
	private final class Line implements ReceiptPosition, ReceiptPosition.Item, ProductSearch {
		private boolean autoCommit;
		Product2 product;
		INumber quantity = TNumbersFactory.ZERO;
		INumber price = TNumbersFactory.ZERO;
		INumber discount = TNumbersFactory.ZERO;
		int index = -1;

		Line(boolean autoCommit) {
			this.autoCommit = autoCommit;
		}

		/**
		 * Finds the product by its code or id; the quantity and price come from the item when it
		 * gives them, else 1 and the product's price.
		 */
		public SearchResult find(String code, ProductLine2 item, SearchMode mode, boolean quiet) throws LoyaltyPositionException {
			DocumentHeader key = code == null || code.isBlank() ? null : AppLauncher.getDataManager().getProducts().findKey(code.trim());
			if (key == null) {
				throw new LoyaltyPositionException(SaleError.ITEM_NOT_FOUND);
			}
			Product2 found = ProductFactory.fromRow(AppLauncher.getDataManager().getProducts().getRow(key));
			SaleItemSource source = item.getItemSource(found);
			try {
				quantity = source.getQuantity();
			} catch (LoyaltyPositionException ex) {
				quantity = TNumbersFactory.ONE;
			}
			try {
				price = source.getPrice();
			} catch (LoyaltyPositionException ex) {
				price = found.getPrice();
			}
			product = found;
			return SearchResult.PRODUCT_FOUND;
		}

		public ReceiptPosition getCurrentLine() {
			return this;
		}

		public ProductSearch getLineEditor() {
			return this;
		}

		/** Puts the filled position on the receipt and empties the editor. */
		public void commit() {
			if (product == null) {
				return;
			}
			Line line = new Line(false);
			line.product = product;
			line.quantity = quantity;
			line.price = price;
			line.index = lines.size();
			lines.add(line);
			product = null;
			recalculate();
		}

		public void confirm() {
			commit();
		}

		public void save() {
			commit();
		}

		public void setAutoCommit(boolean autoCommit) {
			this.autoCommit = autoCommit;
		}

		public void setConfirmed(boolean confirmed) {
		}

		public void setImported(boolean imported) {
		}

		public void setHasAttachments(boolean hasAttachments) {
		}

		public void setReference(String reference) {
		}

		public void setProductCode(String productCode) {
		}

		public void setDispenserNumber(String dispenserNumber) {
		}

		public void setHoseCode(String hoseCode) {
		}

		public void setTankCode(String tankCode) {
		}

		public int getIndex() {
			return index;
		}

		public int getNumber() {
			return index;
		}

		public int getLastIndex() {
			return lines.size() - 1;
		}

		public String getName() {
			return product == null ? "" : product.getName();
		}

		public String getDescription() {
			return getName();
		}

		public Item getItem() {
			return this;
		}

		public Product2 getProduct() {
			return product;
		}

		public Extension getExtension() {
			return number -> "";
		}

		public INumber getQuantity() {
			return quantity;
		}

		public INumber getPrice() {
			return price;
		}

		public INumber getGrossPrice() {
			return price;
		}

		/** Quantity times price less the line's discount. */
		public INumber getValue() {
			return quantity.multiply(price).round(2).subtract(discount);
		}

		public INumber getDiscount() {
			return discount;
		}

		public INumber getGrossAmount() {
			return getValue();
		}

		public INumber getNetAmount() {
			return product == null ? TNumbersFactory.ZERO : product.getVatRate().netFromGross(getValue()).round(2);
		}
	}
}
