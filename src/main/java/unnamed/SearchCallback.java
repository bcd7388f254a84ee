package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Answers the sale's questions for the item (index 0) or the add-on (index 1) of a
 * ReceiptSaleController: its quantity and unit price, without asking the cashier.
 */
class SearchCallback implements ProductLine2 {

	final ReceiptSaleController owner;
	final int index;

	SearchCallback(ReceiptSaleController owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	private INumber quantity() {
		return index == 0 ? owner.quantity : owner.addonQuantity;
	}

	private INumber price() {
		return index == 0 ? owner.price : owner.addonPrice;
	}

	/** The controller sells no set meals. */
	@Override
	public boolean addFoodSet(FoodSet foodSet) {
		return false;
	}

	@Override
	public Answer ask(String text, String detail) {
		return Answer.YES;
	}

	@Override
	public ValueSource getValueSource(Product2 product, INumber value, INumber quantity, SaleContext context) {
		final INumber q = quantity();
		final INumber v = price().multiply(q);
		return new ValueSource() {
			@Override
			public INumber getValue() {
				return v;
			}

			@Override
			public INumber getMultiplier() {
				return q;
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
				return price();
			}

			@Override
			public INumber getQuantity() {
				return quantity();
			}

			@Override
			public INumber getBasePrice() {
				return price();
			}

			@Override
			public String getName() {
				return product.getName();
			}
		};
	}

	@Override
	public INumber askQuantity(boolean force, INumber quantity, String text) {
		return quantity();
	}
}
