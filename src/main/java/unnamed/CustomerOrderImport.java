package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.PaymentSource;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A customer order of the local database (table Receipt, type 33, its lines in ReceiptItem with
 * the product's code from Towar) put on a new receipt by ImportOrderTask, as the order list does
 * with the order picked; the receipt is then completed on this till (LocalDocumentProcessor).
 */
final class CustomerOrderImport {

	private CustomerOrderImport() {
	}

	/** Imports the order's lines onto a receipt and sells it; the text of the outcome, with the lines skipped. */
	static String importOrder(DocumentHeader orderId) throws Exception {
		CustomerOrder order = CustomerOrder.load(orderId);
		Receipt2 receipt = AddonSaleWindow.newReceipt(null);
		receipt.open();
		List<String> messages = new ArrayList<>();
		ProcessingStep progress = new ProcessingStep() {
			public void addLine(String text) {
			}

			public void report(String text) {
				messages.add(text);
			}

			public void report(MessageType type, String text) {
				messages.add(text);
			}

			public void finish() {
			}
		};
		ReceiptEditor editor = new ReceiptEditor(null, receipt);
		try {
			new ImportOrderTask(editor, null, order, null, receipt.getPositions(), true, progress).run();
		} catch (Exception e) {
			receipt.close(true, null);
			throw e;
		}
		if (receipt.getPositions().size() == 0) {
			receipt.close(true, null);
			messages.add(0, "Nic nie zaimportowano z zamówienia " + order.getNumber());
			return String.join("\n", messages);
		}
		try {
			new LocalDocumentProcessor().process(receipt);
		} catch (Exception e) {
			receipt.close(true, null);
			throw e;
		}
		messages.add(0, "Zamówienie " + order.getNumber() + ": paragon nr " + receipt.getNumber() + ", suma "
				+ receipt.getTotal().toStringFormatted("0.00"));
		return String.join("\n", messages);
	}

	/** The order as the import reads it: its number and lines; it is not issued or printed here. */
	static class CustomerOrder implements Receipt, OrderData {

		private final DocumentHeader header;
		private final String number;
		private final List<OrderLine> lines = new ArrayList<>();

		private CustomerOrder(DocumentHeader header, String number) {
			this.header = header;
			this.number = number;
		}

		static CustomerOrder load(DocumentHeader header) throws DocumentAccessException {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dPos", header.toArray()[0]));
			params.add(DbQuery.intParam("dId", header.toArray()[1]));
			DataRow row = DbQuery.queryOne(AppLauncher.localDatabase(), "select DocNr from Receipt where PosId = :dPos and ReceiptId = :dId",
					params, null, false);
			if (row == null) {
				throw new DocumentAccessException("Brak zamówienia " + header, null);
			}
			CustomerOrder order = new CustomerOrder(header, row.getString("DocNr"));
			ReceiptResult2 rows = DbQuery.selectRows(AppLauncher.localDatabase(), "select i.ReceiptItemId, coalesce(t.Kod, cast(i.TowId as varchar)) as Code,"
					+ " i.Name, i.Quantity, i.Price from ReceiptItem i left join Towar t on t.TowId = i.TowId"
					+ " where i.PosId = :dPos and i.ReceiptId = :dId and i.IsActive = 1 order by i.ReceiptItemId", params, null, false);
			while (rows.next()) {
				DataRow line = rows.getRow();
				order.lines.add(new OrderLine(line.getInteger("ReceiptItemId"), line.getString("Code"), line.getString("Name"),
						number(line.get("Quantity")), number(line.get("Price"))));
			}
			return order;
		}

		private static INumber number(java.math.BigDecimal value) {
			return value == null ? null : pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber(value);
		}

		public int getLineCount() {
			return lines.size();
		}

		public ReceiptLine getLine(int index, PaymentSource paymentSource, boolean fromOrder) {
			return lines.get(index);
		}

		public String getNominal(int index) {
			return String.valueOf(lines.get(index).index);
		}

		public String[] getAttachments(int index) {
			return null;
		}

		public int getId() {
			return header.getId();
		}

		public DocumentHeader getHeader() {
			return header;
		}

		public DocumentHeader getDocumentId() {
			return header;
		}

		public String getNumber() {
			return number;
		}

		public String getTransactionUuid() {
			return null;
		}

		public int getStatus() {
			return 1;
		}

		public boolean isLocal() {
			return true;
		}

		public boolean isOpened() {
			return false;
		}

		public void setPending(boolean pending) {
		}

		public Object getPendingTask() {
			return null;
		}

		public void setReadOnly(boolean readOnly) {
		}

		public String getAttribute(int number) {
			return null;
		}

		public OrderData getOrderData() {
			return this;
		}

		public Transaction getTransaction() {
			return null;
		}

		public void setCustomer(Customer customer) {
			throw new UnsupportedOperationException();
		}

		public void setBuyer(Customer customer) {
			throw new UnsupportedOperationException();
		}

		public void setPayment(INumber value, String currencyCode, INumber total, INumber change) {
			throw new UnsupportedOperationException();
		}

		public void process() {
			throw new UnsupportedOperationException();
		}

		public void print(PrintMode mode, InputResult progress, Customer customer, boolean copy) {
			throw new UnsupportedOperationException();
		}

		public PrintDataSource buildPrintData(PrintMode mode, Customer customer, boolean copy) {
			throw new UnsupportedOperationException();
		}
	}

	/** A line of the order: the product's code, name, quantity and unit price; the rest it does not know. */
	static class OrderLine implements ReceiptLine {

		final int index;
		private final String code;
		private final String name;
		private final INumber quantity;
		private final INumber price;

		OrderLine(int index, String code, String name, INumber quantity, INumber price) {
			this.index = index;
			this.code = code;
			this.name = name;
			this.quantity = quantity;
			this.price = price;
		}

		public Integer getIndex() {
			return index;
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public INumber getQuantity() {
			return quantity;
		}

		public INumber getUnitPrice() {
			return price;
		}

		public DataList2 getDataList() {
			return null;
		}

		public String getComment() {
			return null;
		}

		public INumber getNetValue() {
			return null;
		}

		public INumber getGrossValue() {
			return null;
		}

		public INumber getVatValue() {
			return null;
		}

		public INumber getBaseValue() {
			return null;
		}

		public INumber getOriginalValue() {
			return null;
		}

		public DiscountValue2 getDiscount() {
			return null;
		}

		public String getSerial() {
			return null;
		}

		public PriceRounder getRounder() {
			return null;
		}

		public String getUnit() {
			return null;
		}

		public Integer getTaxRateId() {
			return null;
		}

		public int getFlags() {
			return 0;
		}

		public INumber getAmountA() {
			return null;
		}

		public INumber getAmountB() {
			return null;
		}

		public DocumentHeader getProduct() {
			return null;
		}

		public String getSku() {
			return null;
		}

		public String getEan() {
			return null;
		}

		public String getSerialNumber() {
			return null;
		}

		public DiscountView getDiscountInfo() {
			return null;
		}

		public DiscountView getDiscountView() {
			return null;
		}

		public LineKind getLineKind() {
			return LineKind.BarcodeQuantity;
		}

		public DocumentHeader[] getProducts() {
			return null;
		}
	}
}
