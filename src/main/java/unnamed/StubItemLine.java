package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The StubItemLine class implements the SaleItemSource interface with the
 * quantity and price of its owner.
 */
class StubItemLine implements SaleItemSource {

    private final Product2 source;
    final WeightedItemStub owner;

    /**
     * Creates the item line for the given product.
     * @param owner The owner of object.
     * @param source The product.
     */
    public StubItemLine(WeightedItemStub owner, Product2 source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public DiscountValue2 getDiscount() throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ITEM_SET_DISCOUNT_ERROR);
    }

    @Override
    public INumber getPrice() throws LoyaltyPositionException {
        // The owner's price must be non-null and positive. Null, zero or a negative price throws
        // ITEM_SET_PRICE_ERROR, and getBasePrice always throws the same error.
        if (owner.price != null && owner.price.isPositive()) {
            return owner.price;
        }
        throw new LoyaltyPositionException(SaleError.ITEM_SET_PRICE_ERROR);
    }

    @Override
    public INumber getBasePrice() throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ITEM_SET_PRICE_ERROR);
    }

    @Override
    public INumber getQuantity() {
        // Returned as stored in the owner, so it may be null.
        return owner.quantity;
    }

    @Override
    public String getName() {
        // The name comes from the product given at construction.
        return source.getName();
    }

    @Override
    public Integer getPluNumber() {
        return null;
    }

}
