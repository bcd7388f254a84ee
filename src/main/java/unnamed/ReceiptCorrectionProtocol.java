package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.Pos72ReceiptDescription;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A saved receipt (table Receipt, its items in ReceiptItem with their goods in Towar, its customer
 * NIP and comment in ReceiptDescription) returned in whole, as its correction protocol prints it:
 * the corrected total is 0 and the VAT rows give the decrease per rate, the receipt discount spread
 * over the items. The main window's menu asks for the receipt and prints the protocol from the
 * ReceiptCorrection template on the document printer.
 */
final class ReceiptCorrectionProtocol implements RefundedReceipt {

	static final String TITLE = "Protokół korekty paragonu";

	private final DataRow receipt;
	private final HashMap descriptions;
	private final List<Line> lines = new ArrayList<>();

	ReceiptCorrectionProtocol(DbConnection con, int posId, int receiptId) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPos", posId));
		params.add(DbQuery.intParam("dId", receiptId));
		String where = "Receipt.PosId = :dPos and Receipt.ReceiptId = :dId";
		receipt = DbQuery.queryOne(con, "select * from Receipt where " + where, params, null, false);
		descriptions = Pos72ReceiptDescription.loadDescriptions(con, where, params, false);
		ReceiptResult2 rows = DbQuery.selectRows(con, "select ReceiptItem.Name as ItemName, ReceiptItem.Quantity, ReceiptItem.Price,"
				+ " ReceiptItem.Value, ReceiptItem.IsActive as ItemActive, Towar.* from ReceiptItem left join Towar on Towar.TowId = ReceiptItem.TowId"
				+ " where ReceiptItem.PosId = :dPos and ReceiptItem.ReceiptId = :dId order by ReceiptItem.ReceiptItemId", params, null, false);
		while (rows.next()) {
			lines.add(new Line(rows.getRow()));
		}
		rows.close();
	}

	/** The protocol's template data: the receipt's number is the protocol's, issued by the cashier named. */
	RefundPrintData printData(String cashierName) {
		return new RefundPrintData(this, null, new Shop(""), receipt.getString("DocNr"), "Kasa " + AppLauncher.getPosConfig().getPosNumber(),
				new DateTime(System.currentTimeMillis()), cashierName, "", false, null);
	}

	/** Asks for the number of a receipt of the last days and prints its correction protocol. */
	static void open(BaseMainAppFrame frame) {
		DbConnection con = AppLauncher.localDatabase();
		if (con == null) {
			frame.showError(TITLE, "Brak połączenia z bazą danych");
			return;
		}
		String number = JOptionPane.showInputDialog(frame, "Numer paragonu (ostatnie " + ReceiptFinder.DAYS + " dni)", TITLE,
				JOptionPane.QUESTION_MESSAGE);
		if (number == null) {
			return;
		}
		try {
			CashierData cashier = AppLauncher.sessions().currentOperator().getCashier();
			int[] ids = ContextHolder.getInstance().getIds(ReceiptFinder.locate(con, number));
			ReceiptCorrectionProtocol protocol = new ReceiptCorrectionProtocol(con, ids[0], ids[1]);
			SummaryFactory.getDocumentPrinter1().print(new PrintContext("ReceiptCorrection"), protocol.printData(cashier.getName()), false, null);
			String message = "Wydrukowano protokół korekty paragonu " + protocol.receipt.getString("DocNr");
			// The whole receipt is returned: its points in the Polskie ePłatności programme go with it.
			if (AppLauncher.getPepLoyalty() != null) {
				CorrectPointsResult points = AppLauncher.getPepLoyalty().correctPoints(AppLauncher.getConfig().getString("PeP", "TID", ""),
						new DateTime(System.currentTimeMillis()), TNumbersFactory.ZERO, cashier.getNumber(), protocol.receipt.getString("DocNr"));
				message += "\nPunkty skorygowane: " + points.pointsCorrected;
			}
			frame.showMessage(TITLE, message);
		} catch (SessionException | LookupException | DataException | PrintException | LoyaltyException e) {
			frame.showError(TITLE, e.getMessage());
		}
	}

	private static INumber number(BigDecimal value) {
		return value == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(value);
	}

	private String description(int type) {
		Object text = descriptions.get(receipt.getInteger("PosId") + ":" + receipt.getInteger("ReceiptId") + ":" + type);
		return text == null ? "" : text.toString();
	}

	public String getCustomerNip() {
		return description(34);
	}

	public boolean isSimplifiedInvoice() {
		return !getCustomerNip().isEmpty();
	}

	public String getBaseReceiptUniqueNumber() {
		return receipt.getString("DocNr");
	}

	public int getBaseReceiptNumber() {
		return receipt.getInteger("ReceiptId");
	}

	public String getBaseReceiptPrefix() {
		return String.valueOf(receipt.getInteger("PosId"));
	}

	/** The till's number of the receipt: Receipt keeps no number of the fiscal printer's. */
	public int getBaseReceiptFiscalNumber() {
		return receipt.getInteger("ReceiptId");
	}

	public DateTime getDocumentDate() {
		return new DateTime(receipt.getDate("OperationDate").getTime());
	}

	public DateTime getSaleDate() {
		return null;
	}

	/** The items' gross less the receipt's total. */
	public INumber getDiscountTotal() {
		INumber gross = TNumbersFactory.ZERO;
		for (Line line : lines) {
			gross = line.active ? gross.add(line.value) : gross;
		}
		return gross.subtract(getOriginalTotal());
	}

	public INumber getDiscountAmount() {
		return getDiscountTotal();
	}

	public INumber getOriginalTotal() {
		return number(receipt.getDecimal("TotalBrutto"));
	}

	public INumber getCorrectedTotal() {
		return TNumbersFactory.ZERO;
	}

	public String getComment() {
		return description(0);
	}

	public int getLineCount() {
		return lines.size();
	}

	/** A line whose goods are not in Towar cannot be read. */
	public RefundedLine getLine(int index) throws LineException {
		Line line = lines.get(index);
		if (line.product == null) {
			throw new LineException("Brak towaru pozycji " + (index + 1) + ": " + line.name);
		}
		return line;
	}

	/** The decrease per VAT rate of the active items that can be read, the receipt discount spread over them. */
	public VatSummaryRow[] getVatRows() {
		INumber discount = getDiscountTotal();
		INumber gross = getOriginalTotal().add(discount);
		Map<String, INumber> sums = new LinkedHashMap<>();
		Map<String, PriceRounder> rates = new HashMap<>();
		for (Line line : lines) {
			if (line.active && line.product != null) {
				INumber value = gross.isZero() ? line.value : line.value.subtract(discount.multiply(line.value).divideStd(gross, 2));
				rates.put(line.product.getVatRate().getName(), line.product.getVatRate());
				sums.merge(line.product.getVatRate().getName(), value, INumber::add);
			}
		}
		List<VatSummaryRow> rows = new ArrayList<>();
		for (Map.Entry<String, INumber> sum : sums.entrySet()) {
			INumber net = rates.get(sum.getKey()).netFromGross(sum.getValue()).round(2);
			rows.add(new VatSummaryRow(rates.get(sum.getKey()), sum.getValue().negate(), sum.getValue().subtract(net).negate(), net.negate()));
		}
		return rows.toArray(new VatSummaryRow[0]);
	}

	/** An item of the receipt, its goods null when Towar does not hold them. */
	private static final class Line implements RefundedLine, RefundedLine.Product, DiscountValue2 {
		final String name;
		final boolean active;
		final INumber quantity;
		final INumber price;
		final INumber value;
		final Product2 product;

		Line(DataRow row) {
			name = row.getString("ItemName");
			active = row.getInteger("ItemActive") != 0;
			quantity = number(row.getDecimal("Quantity"));
			price = number(row.getDecimal("Price"));
			value = number(row.getDecimal("Value"));
			product = row.getInteger("TowId") == null ? null : ProductFactory.fromRow(row);
		}

		public boolean isCanceled() {
			return !active;
		}

		public Product getProduct() {
			return this;
		}

		public INumber getQuantity() {
			return quantity;
		}

		public INumber getPrice() {
			return quantity.isZero() ? price : value.divideStd(quantity, 2);
		}

		public INumber getBasePrice() {
			return price;
		}

		public INumber getAmountBrt() {
			return value;
		}

		public INumber getAmountNet() {
			return product.getVatRate().netFromGross(value).round(2);
		}

		public INumber getAmountVat() {
			return value.subtract(getAmountNet());
		}

		public VatRateInfo getVatRate() {
			return product.getVatRate()::getName;
		}

		public String getBarcode() {
			return product.getCode();
		}

		public DiscountValue2 getDiscount() {
			return this;
		}

		/** The line's price times quantity less its value. */
		public INumber getDiscountValue() {
			return price.multiply(quantity).subtract(value).round(2);
		}

		public String getName() {
			return name == null ? product.getName() : name;
		}

		public UnitInfo getUnit() {
			return product.getUnit()::getName;
		}

		public String getPkwiu() {
			return "";
		}

		public String getIndex() {
			return product.getCode();
		}

		public boolean hasLoyaltyData() {
			return false;
		}

		public LoyaltyData getLoyaltyData() {
			return null;
		}

		/** A saved item keeps no discount kind; its money value is getDiscountValue. */
		public DiscountType getType() {
			return DiscountType.NONE;
		}

		public INumber getValue() {
			return TNumbersFactory.ZERO;
		}
	}
}
