/*
 * Reports a fuel line's price and quantity from its FuelItemInfo and its name from the matched
 * product. Requests for a discount or a base price throw LoyaltyPositionException, and no PLU
 * number is given.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

class FuelItemProperties implements SaleItemSource {
    final FuelItemInfo item;
    private final Product2 product;

    public FuelItemProperties(FuelItemInfo item, Product2 product) {
        this.item = item;
        this.product = product;
    }

    @Override
    public DiscountValue2 getDiscount() throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ITEM_SET_DISCOUNT_ERROR);
    }

    @Override
    public INumber getPrice() {
        // Price and quantity are read from the item at each call rather than stored here.
        return item.price;
    }

    @Override
    public INumber getBasePrice() throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ITEM_SET_PRICE_ERROR);
    }

    @Override
    public INumber getQuantity() {
        return item.quantity;
    }

    @Override
    public String getName() {

        return product.getName();

    }

    @Override
    public Integer getPluNumber() {
        return null;
    }
}
