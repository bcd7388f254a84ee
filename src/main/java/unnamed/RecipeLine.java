package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Ingredient line of a recipe (production) document, read from a "pozycje" row. The ingredient
 * goes out at its stock (purchase) price; its retail price is kept for the retail totals. Each
 * value getter is the counterpart of one InvoiceItem getter (see InvoiceDocument).
 */
public class RecipeLine {

	private INumber unitPrice = TNumbersFactory.ZERO;
	private INumber detailPrice = TNumbersFactory.ZERO;
	private INumber taxRate = TNumbersFactory.ZERO;
	private INumber quantity = TNumbersFactory.ZERO;
	private int productId;
	private int receiptItemId;
	private int itemType;
	private String barcode = "";
	private INumber lotAveragePrice = null;
	final InvoiceDocument owner;

	RecipeLine(InvoiceDocument owner, DataRow row) {
		this.owner = owner;
		detailPrice = TNumbersFactory.createNumber(row.get("CenaDet"));
		// Without a stock price the line goes out at its retail price.
		unitPrice = row.contains("cenamag") ? TNumbersFactory.createNumber(row.get("cenamag")) : detailPrice;
		quantity = TNumbersFactory.createNumber(row.get("quantity"));
		taxRate = TNumbersFactory.createNumber(row.get("Stawka"));
		itemType = row.getInt("TypTowaru");
		productId = row.getInt("towid");
		receiptItemId = row.getInt("receiptitemid");
		if (row.contains("Barcode"))
			barcode = row.getString("Barcode");

		// Weighted average purchase price of the cleared lots, as for income items: signs dropped,
		// each lot value rounded to 2 places, the average to 4 (2 at 1.005 and 3 at 2.00 give
		// 1.6020). Null without lots or with a zero total quantity.
		if (row.contains("LotClearFromMM") && row.getList("LotClearFromMM") != null) {
			DataList2 lots = row.getList("LotClearFromMM");
			INumber sumQ = TNumbersFactory.ZERO;
			INumber sumV = TNumbersFactory.ZERO;
			for (int i = 0; i < lots.size(); i++) {
				DataRow lot = (DataRow) lots.get(i);
				INumber price = lot.get("purchaseprice") == null ? unitPrice : TNumbersFactory.createNumber(lot.get("purchaseprice"));
				INumber q = TNumbersFactory.createNumber(lot.get("quantity"));
				sumV = sumV.add(q.abs().multiply(price.abs()).round(2));
				sumQ = sumQ.add(q.abs());
			}
			if (!sumQ.isZero())
				lotAveragePrice = sumV.divideStd(sumQ, 4);
		}
	}

	/** Stock (purchase) price of the ingredient. */
	public INumber getUnitPrice() {
		return unitPrice;
	}

	/** Retail price of the ingredient. */
	public INumber getDetailPrice() {
		return detailPrice;
	}

	public INumber getQuantity() {
		return quantity;
	}

	public INumber getTaxRate() {
		return taxRate;
	}

	public INumber getRate() {
		return taxRate;
	}

	public int getProductId() {
		return productId;
	}

	public int getReceiptItemId() {
		return receiptItemId;
	}

	public int getItemType() {
		return itemType;
	}

	public String getBarcode() {
		return barcode;
	}

	/** May be null, see the constructor. */
	public INumber getLotAveragePrice() {
		return lotAveragePrice;
	}

	/** Zero quantity counts as not positive. */
	public boolean hasPositiveQuantity() {
		return quantity.isPositive();
	}

	/** Retail value: retail price times quantity (counterpart of InvoiceItem.getNetTotal). */
	public INumber getGross() {
		return detailPrice.multiply(quantity).round(2);
	}

	/** VAT in the retail value (counterpart of InvoiceItem.getTaxTotal). */
	public INumber getNet() {
		return InvoiceDocument.subtractPercent(taxRate, detailPrice).multiply(quantity).round(2);
	}

	/** Stock value: stock price times quantity (counterpart of InvoiceItem.getStockTotal). */
	public INumber getDiscount() {
		return unitPrice.multiply(quantity).round(2);
	}

	/** VAT added on the stock value (counterpart of InvoiceItem.getMarkupDifference). */
	public INumber getDiscountedNet() {
		INumber value = getDiscount();
		return InvoiceDocument.addPercent(taxRate, value).round(2).subtract(value);
	}

	/** Value the ingredient goes out at (counterpart of InvoiceItem.getCorrectedTotal). */
	public INumber getVat() {
		return unitPrice.multiply(quantity).round(2);
	}

	/** VAT in that value (counterpart of InvoiceItem.getNetCorrected). */
	public INumber getExcise() {
		return InvoiceDocument.subtractPercent(taxRate, unitPrice).multiply(quantity).round(2);
	}

	/** Gross of that value (counterpart of InvoiceItem.getNetFromGross). */
	public INumber getMargin() {
		return InvoiceDocument.addPercent(taxRate, getVat());
	}
}
