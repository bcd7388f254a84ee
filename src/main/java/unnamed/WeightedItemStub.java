/*
 * Acts as a product line that holds a quantity and a price and answers the sale flow's callbacks
 * with fixed replies. Item sources are StubItemLine objects and value sources are QuantityResult
 * objects, and each holds a reference back to this stub. StubItemLine reads the quantity and price
 * fields through that reference when asked. Questions get NO, product selection picks index 0, and
 * food set, weighing and quantity prompts throw LoyaltyPositionException.
 */
package unnamed;

import pl.com.galnolix.keyboard.KeyboardInput;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A product line stub that supplies a fixed quantity and price and rejects
 * other operations.
 */
public class WeightedItemStub implements ProductLine2 {

    /**
     * StubItemLine.getQuantity reads this field at call time, so changing it after construction
     * also affects item lines already handed out.
     */
    INumber quantity;
    /**
     * StubItemLine.getPrice returns this only when it is non-null and positive; for null, zero or
     * a negative price it throws LoyaltyPositionException.
     */
    INumber price;
 
    /**
     * Constructor for the stub of the inheriting product line.
     * @param quantity The number of items.
     * @param price The price of product.
     */
    public WeightedItemStub(INumber quantity, INumber price) {
        this.quantity = quantity;
        this.price = price;
    }
 
    @Override
    public boolean isManualEntry() {
        return false;
    }
 
    @Override
    public Answer ask(String type, String message) {
        return Answer.NO;
    }
 
    @Override
    public boolean requiresConfirmation() {
        return false;
    }
 
    @Override
    public ValueSource getValueSource(Product2 product,
                                                  INumber  quantity,
                                                  INumber  v,
                                                  SaleContext        saleContext) {
        // Uses v as the value and ignores product, quantity and saleContext; the result always
        // reports a multiplier of one.
        return new QuantityResult(this,
                                          v);
    }
 
    @Override
    public SaleItemSource getItemSource(Product2 product) {
        return new StubItemLine(this,
                                      product);
    }
 
    @Override
    public SaleItemSource getItemSource(Product2 product,
                                      String            source,
                                      DeviceView device) {
        return new StubItemLine(this,
                                      product);
    }
 
    @Override
    public int selectProduct(final Product2[] products) {
        // Returns index 0 for any array, including an empty one.
        return 0;
    }
 
    @Override
    public SaleChoice[] getChoices(SubItem[] choices,
                                                String                 label) {
        return new SaleChoice[0];
    }
 
    @Override
    public boolean addFoodSet(FoodSet foodset) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ERROR_WHILE_ADDING_FOODSET);
    }
 
    @Override
    public boolean addFoodSetItem(Product2 set,
                                      ItemOption dish) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ERROR_WHILE_ADDING_FOODSET);
    }
 
    @Override
    public DataList2 getDataList() {
        return null;
    }
 
    @Override
    public boolean sellByWeight(final Product2 product) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.SALE_DISH_BY_WEIGHT_ERROR);
    }
 
    @Override
    public boolean handleKey(String type, String value, KeyboardInput keyboardInput) {
        return false;
    }
 
    @Override
    public INumber askQuantity(boolean  force,
                                    INumber n,
                                    String           description) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ITEM_SET_QUANTITY_ERROR);
    }

}
