package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Answers the product search of ReceiptSaleController: the line of the item (index 0) or of the
 * add-on (index 1) gets the controller's quantity and unit price; every question is answered no.
 */
class SearchCallback implements ProductLine2 {

    final ReceiptSaleController controller;
    final int index;

    SearchCallback(ReceiptSaleController controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    private INumber quantity() {
        return index == 0 ? controller.quantity : controller.addonQuantity;
    }

    private INumber price() {
        return index == 0 ? controller.price : controller.addonPrice;
    }

    @Override
    public boolean addFoodSet(FoodSet foodSet) {
        return false;
    }

    @Override
    public Answer ask(String text, String detail) {
        return Answer.NO;
    }

    /** The line's value: quantity times unit price. */
    @Override
    public ValueSource getValueSource(Product2 product, INumber value, INumber quantity, SaleContext context) {
        return new ValueSource() {
            @Override
            public INumber getValue() {
                return price().multiply(quantity());
            }

            @Override
            public INumber getMultiplier() {
                return quantity();
            }

            @Override
            public ValueType getType() {
                return ValueType.Value;
            }
        };
    }

    @Override
    public SaleItemSource getItemSource(Product2 product) {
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
