/*
 * Gives the sale a product's price, quantity and name taken from the owning ProductSaleItemSet,
 * that is, from the document line, not from the product record. Requests for a discount definition
 * or a base price throw LoyaltyPositionException, and no PLU number is supplied.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

class ItemSetLineInfo
        implements SaleItemSource {

    private final Product2 product;
    final ProductSaleItemSet owner;

    public ItemSetLineInfo(ProductSaleItemSet owner, Product2 product) {
        this.owner = owner;
        this.product = product;
    }

    @Override
    public DiscountValue2 getDiscount() throws LoyaltyPositionException {
        /*Ustala definicje bazowa rabatu stalego, z którego ma korzystaæ pozycja paragonu*/
        throw new LoyaltyPositionException(SaleError.ITEM_SET_DISCOUNT_ERROR);
    }

    @Override
    public INumber getPrice() {
        return owner.unitPrice;
    }

    @Override
    public INumber getBasePrice() throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ITEM_SET_PRICE_ERROR);
    }

    @Override
    public INumber getQuantity() {
        return owner.quantity;
    }

    @Override
    public String getName() {
        // A null or empty document name falls back to the product record; for example, "" yields
        // product.getName().
        return owner.name != null && owner.name.length() > 0 ? owner.name : product.getName();
    }

    @Override
    public Integer getPluNumber() {
        /*Ustala numer merytoryczny PLU dla danego towaru*/
        return null;
    }
}
