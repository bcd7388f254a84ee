/*
 * Describes a fuel line with a fixed quantity and price for the product search in
 * FuelSaleDocument.addFleetItem, so the line is built without asking the cashier anything. The
 * item source it hands out reads back this quantity and price. Prompts answer NO or false. Food
 * sets, selling by weight and quantity prompts throw LoyaltyPositionException.
 */
package unnamed;

import pl.com.galnolix.keyboard.KeyboardInput;
import pl.com.galnolix.utilities.numbers.INumber;

public class FuelItemInfo implements ProductLine2 {
    INumber quantity;
    INumber price;

    public FuelItemInfo(INumber quantity, INumber price) {
        this.quantity = quantity;
        this.price = price;
    }

    @Override
    public boolean isManualEntry() {
        return false;
    }

    @Override
    public Answer ask(String text, String currencyText) {
        return Answer.NO;
    }

    @Override
    public boolean requiresConfirmation() {
        return false;
    }

    /**
     * The returned source reports the quantity argument as its value, not this item's quantity
     * field and not the value argument.
     */
    @Override
    public ValueSource getValueSource(Product2 product, INumber value, INumber quantity, SaleContext context) {
        return new FuelItemQuantity(this, quantity);
    }

    @Override
    public SaleItemSource getItemSource(Product2 product) {
        return new FuelItemProperties(this, product);
    }

    @Override
    public SaleItemSource getItemSource(Product2 product, String orderData, DeviceView view) {
        return new FuelItemProperties(this, product);
    }

    @Override
    public int selectProduct(Product2[] array) {
        // Returns index 0 of the candidate array.
        return 0;
    }

    @Override
    public SaleChoice[] getChoices(SubItem[] array, String string) {
        return new SaleChoice[0];
    }

    @Override
    public boolean addFoodSet(FoodSet foodSet) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ERROR_WHILE_ADDING_FOODSET);
    }

    @Override
    public boolean addFoodSetItem(Product2 product, ItemOption itemOption) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ERROR_WHILE_ADDING_FOODSET);
    }

    @Override
    public DataList2 getDataList() {
        // No data list is given; callers receive null.
        return null;
    }

    @Override
    public boolean sellByWeight(Product2 product) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.SALE_DISH_BY_WEIGHT_ERROR);
    }

    @Override
    public boolean handleKey(String text, String currencyText, KeyboardInput keyInput) {
        return false;
    }

    @Override
    public INumber askQuantity(boolean value, INumber quantity, String currencyText) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ITEM_SET_QUANTITY_ERROR);
    }
}
