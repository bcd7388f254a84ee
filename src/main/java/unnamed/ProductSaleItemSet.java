/*
 * Describes one document line (name, quantity, unit price) to the sale's line editor so a product
 * can be added without interaction. It is not manual entry and needs no confirmation. ask answers
 * NO, keys are not handled, there are no choices, and the first of several matching products is
 * taken. Food sets, sales by weight and quantity prompts throw LoyaltyPositionException. Both
 * item-source methods wrap this object together with the found product in an ItemSetLineInfo.
 */
package unnamed;

import pl.com.galnolix.keyboard.KeyboardInput;
import pl.com.galnolix.utilities.numbers.INumber;

public class ProductSaleItemSet implements ProductLine2 {

    /**
     * ItemSetLineInfo reads these three fields directly, package-private, for the line's name,
     * quantity and price.
     */
    String name;
    INumber quantity;
    INumber unitPrice;

    public ProductSaleItemSet(String name, INumber quantity, INumber unitPrice) {
        super();
        this.name = name;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
    }

    @Override
    public boolean isManualEntry() {
        return false;
    }

    @Override
    public Answer ask(String string, String string1) {
        return Answer.NO;
    }

    @Override
    public SaleItemSource getItemSource(Product2 product) {
        return new ItemSetLineInfo(this, product);
    }

    @Override
    public SaleItemSource getItemSource(Product2 product, String string, DeviceView dv) {
        return new ItemSetLineInfo(this, product);
    }

    /**
     * When several products share the code, index 0, the first, is used.
     */
    @Override
    public int selectProduct(Product2[] products) {
        return 0;
    }

    @Override
    public SaleChoice[] getChoices(SubItem[] sis, String string) {
        return new SaleChoice[0];
    }

    @Override
    public boolean requiresConfirmation() {
        return false;
    }

    @Override
    public boolean addFoodSet(FoodSet fs) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ERROR_WHILE_ADDING_FOODSET);
    }

    /**
     * Wraps the third argument, in1, not the stored quantity; the stored quantity reaches the sale
     * through ItemSetLineInfo.getQuantity.
     */
    @Override
    public ValueSource getValueSource(Product2 prdct, INumber in, INumber in1, SaleContext sc) {
        return new ItemQuantity(this, in1);
    }

    @Override
    public DataList2 getDataList() {
        return null;
    }

    @Override
    public boolean sellByWeight(Product2 prdct) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.SALE_DISH_BY_WEIGHT_ERROR);
    }

    @Override
    public boolean addFoodSetItem(Product2 prdct, ItemOption io) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ERROR_WHILE_ADDING_FOODSET);
    }

    @Override
    public boolean handleKey(String string, String string1, KeyboardInput keyboard) {
        return false;
    }

    @Override
    public INumber askQuantity(boolean bln, INumber in, String string) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ITEM_SET_QUANTITY_ERROR);
    }

}
