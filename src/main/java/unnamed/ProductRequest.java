package unnamed;

import pl.com.galnolix.pcpos7.application.main.SaleDefaults;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Sells the product of an imported line (order, web service, courier parcel): the sale's
 * questions are answered from the line, without the cashier unless the request is interactive.
 * The line's value is the value of its discount view (the value the source gives the line), or
 * its gross value.
 */
public class ProductRequest implements ProductLine2 {

	private final ReceiptLine line;
	private final boolean interactive;
	// where to report, the sale defaults of the line and whether it comes from a customer order,
	// read by the sale that asks this request
	final ErrorReporter reporter;
	final int lineMode;
	private final int priceMode;
	final int stockMode;
	final boolean fromOrder;

	public ProductRequest(ReceiptLine line, boolean interactive) {
		this(line, interactive, null, SaleDefaults.lineMode, SaleDefaults.priceMode, SaleDefaults.stockMode, false);
	}

	public ProductRequest(ReceiptLine line, boolean interactive, ErrorReporter reporter, int lineMode, int priceMode,
			int stockMode, boolean fromOrder) {
		this.line = line;
		this.interactive = interactive;
		this.reporter = reporter;
		this.lineMode = lineMode;
		this.priceMode = priceMode;
		this.stockMode = stockMode;
		this.fromOrder = fromOrder;
	}

	/** An imported line brings no set meal. */
	@Override
	public boolean addFoodSet(FoodSet foodSet) {
		return false;
	}

	@Override
	public boolean isManualEntry() {
		return interactive;
	}

	/** Questions of an imported line are accepted unless the request is interactive. */
	@Override
	public Answer ask(String text, String detail) {
		return interactive ? Answer.NO : Answer.YES;
	}

	@Override
	public ValueSource getValueSource(Product2 product, INumber value, INumber quantity, SaleContext context) {
		final INumber lineQuantity = quantity();
		final INumber lineValue = value() != null ? value() : value;
		return new ValueSource() {
			@Override
			public INumber getValue() {
				return lineValue;
			}

			@Override
			public INumber getMultiplier() {
				return lineQuantity;
			}

			@Override
			public ValueType getType() {
				return ValueType.Value;
			}
		};
	}

	@Override
	public SaleItemSource getItemSource(final Product2 product) {
		return new SaleItemSource() {
			@Override
			public INumber getPrice() {
				return unitPrice(product);
			}

			@Override
			public INumber getQuantity() {
				return quantity();
			}

			@Override
			public DiscountValue2 getDiscount() {
				return line.getDiscount();
			}

			@Override
			public INumber getBasePrice() {
				return product.getBasePrice();
			}

			@Override
			public String getName() {
				return line.getName() != null && line.getName().length() > 0 ? line.getName() : product.getName();
			}
		};
	}

	/** The product whose code is the line's code, else the first. */
	@Override
	public int selectProduct(Product2[] products) {
		for (int i = 0; i < products.length; i++) {
			if (line.getCode() != null && line.getCode().equals(products[i].getCode()))
				return i;
		}
		return 0;
	}

	@Override
	public INumber askQuantity(boolean force, INumber quantity, String text) {
		return quantity();
	}

	@Override
	public DataList2 getDataList() {
		return line.getDataList();
	}

	private INumber quantity() {
		return line.getQuantity() != null ? line.getQuantity() : TNumbersFactory.ONE;
	}

	private INumber value() {
		if (line.getDiscountView() != null && line.getDiscountView().getValue() != null)
			return line.getDiscountView().getValue();
		return line.getGrossValue();
	}

	/**
	 * Price mode 0 takes the line's price (its unit price, or its value over its quantity to 2
	 * places); mode 1, or a line without a price, takes the product's price.
	 */
	private INumber unitPrice(Product2 product) {
		if (priceMode == 0) {
			if (line.getUnitPrice() != null)
				return line.getUnitPrice();
			INumber value = value();
			if (value != null && !quantity().isZero())
				return value.divideStd(quantity(), 2);
		}
		return product.getPrice();
	}
}
