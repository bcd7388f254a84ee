package unnamed;

import pl.com.galnolix.keyboard.KeyboardInput;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The caller's side of selling one product: when the sale finds the product, it asks this object
 * for the value, price, quantity, choices and set-meal parts of the new line.
 *
 * Implementations name the same question differently (isManualEntry, requiresWeight, isActive and
 * isSoldByWeight are one question); every name is listed here and reaches the one the
 * implementation has. The first name of each group is the one to call.
 */
public interface ProductLine2 {

	/** Adds a set meal to the line; false when it was not added. */
	boolean addFoodSet(FoodSet foodSet) throws LoyaltyPositionException;

	// whether the line is entered by hand (weighed, active)

	default boolean isManualEntry() {
		return (Boolean) call(new String[] { "isManualEntry", "requiresWeight", "isActive", "isSoldByWeight" }, NO_ARGS, false);
	}

	default boolean requiresWeight() {
		return isManualEntry();
	}

	default boolean isActive() {
		return isManualEntry();
	}

	default boolean isSoldByWeight() {
		return isManualEntry();
	}

	// a yes/no question shown to the cashier

	default Answer ask(String text, String detail) {
		return (Answer) call(new String[] { "ask", "validateCode" }, TWO_TEXTS, null, text, detail);
	}

	default Answer validateCode(String text, String detail) {
		return ask(text, detail);
	}

	// whether the line needs a confirmation (is available, may be discounted, is a set meal)

	default boolean requiresConfirmation() {
		return (Boolean) call(new String[] { "requiresConfirmation", "isAvailable", "isDiscountable", "isFoodSet" }, NO_ARGS,
				false);
	}

	default boolean isAvailable() {
		return requiresConfirmation();
	}

	default boolean isDiscountable() {
		return requiresConfirmation();
	}

	default boolean isFoodSet() {
		return requiresConfirmation();
	}

	// the value entered for the product

	default ValueSource getValueSource(Product2 product, INumber value, INumber quantity, SaleContext context) {
		return (ValueSource) call(new String[] { "getValueSource", "createValueSource", "createQuantityEntry" }, VALUE_ARGS, null,
				product, value, quantity, context);
	}

	default ValueSource createValueSource(Product2 product, INumber value, INumber quantity, SaleContext context) {
		return getValueSource(product, value, quantity, context);
	}

	default ValueSource createQuantityEntry(Product2 product, INumber value, INumber quantity, SaleContext context) {
		return getValueSource(product, value, quantity, context);
	}

	// price, quantity and name of the product's line

	default SaleItemSource getItemSource(Product2 product) {
		return (SaleItemSource) call(new String[] { "getItemSource", "createItemSource", "createPriceEntry" }, PRODUCT_ARG, null,
				product);
	}

	default SaleItemSource createItemSource(Product2 product) {
		return getItemSource(product);
	}

	default SaleItemSource createPriceEntry(Product2 product) {
		return getItemSource(product);
	}

	default SaleItemSource getItemSource(Product2 product, String orderData, DeviceView view) {
		return (SaleItemSource) call(new String[] { "getItemSource", "createItemSource" }, SOURCE_VIEW_ARGS, null, product,
				orderData, view);
	}

	default SaleItemSource createItemSource(Product2 product, String orderData, DeviceView view) {
		return getItemSource(product, orderData, view);
	}

	default SaleItemSource createPriceEntryWith(Product2 product, String prompt, ProductGroup group) {
		return getItemSource(product);
	}

	// which of several products found for one code is meant (index into the array)

	default int selectProduct(Product2[] products) {
		return (Integer) call(new String[] { "selectProduct", "findIndex" }, PRODUCTS_ARG, 0, (Object) products);
	}

	default int findIndex(Product2[] products) {
		return selectProduct(products);
	}

	// the chosen sub-items

	default SaleChoice[] getChoices(SubItem[] items, String label) {
		return (SaleChoice[]) call(new String[] { "getChoices", "getSubItems" }, CHOICE_ARGS, new SaleChoice[0], items, label);
	}

	default SaleChoice[] getSubItems(SubItem[] items, String label) {
		return getChoices(items, label);
	}

	// a part (option) of a set meal

	default boolean addFoodSetItem(Product2 product, ItemOption option) throws LoyaltyPositionException {
		return (Boolean) call(new String[] { "addFoodSetItem", "addOption" }, OPTION_ARGS, false, product, option);
	}

	default boolean addOption(Product2 product, ItemOption option) throws LoyaltyPositionException {
		return addFoodSetItem(product, option);
	}

	// extra data given with the line

	default DataList2 getDataList() {
		return (DataList2) call(new String[] { "getDataList", "getExtraData" }, NO_ARGS, null);
	}

	default DataList2 getExtraData() {
		return getDataList();
	}

	default Promotion getPromotion() {
		return null;
	}

	// selling a product by weight (a weighed dish)

	default boolean sellByWeight(Product2 product) throws LoyaltyPositionException {
		return (Boolean) call(new String[] { "sellByWeight", "saleByWeight", "addWeightedDish" }, PRODUCT_ARG, false, product);
	}

	default boolean saleByWeight(Product2 product) throws LoyaltyPositionException {
		return sellByWeight(product);
	}

	default boolean addWeightedDish(Product2 product) throws LoyaltyPositionException {
		return sellByWeight(product);
	}

	// a key pressed while the line is entered; true when handled

	default boolean handleKey(String type, String value, KeyboardInput input) {
		return (Boolean) call(new String[] { "handleKey", "handleKeyboardInput" }, KEY_ARGS, false, type, value, input);
	}

	default boolean handleKeyboardInput(String type, String value, KeyboardInput input) {
		return handleKey(type, value, input);
	}

	// the quantity of the line, asked for or changed

	default INumber askQuantity(boolean force, INumber quantity, String text) throws LoyaltyPositionException {
		return (INumber) call(new String[] { "askQuantity", "changeQuantity", "setQuantity", "getAmount" }, QUANTITY_ARGS, null,
				force, quantity, text);
	}

	default INumber changeQuantity(boolean force, INumber quantity, String text) throws LoyaltyPositionException {
		return askQuantity(force, quantity, text);
	}

	default INumber setQuantity(boolean force, INumber quantity, String text) throws LoyaltyPositionException {
		return askQuantity(force, quantity, text);
	}

	default INumber getAmount(boolean force, INumber quantity, String text) throws LoyaltyPositionException {
		return askQuantity(force, quantity, text);
	}

	private Object call(String[] names, Class<?>[] params, Object fallback, Object... args) {
		return Synonyms.call(this, ProductLine2.class, names, params, fallback, args);
	}

	Class<?>[] NO_ARGS = {};
	Class<?>[] TWO_TEXTS = { String.class, String.class };
	Class<?>[] VALUE_ARGS = { Product2.class, INumber.class, INumber.class, SaleContext.class };
	Class<?>[] PRODUCT_ARG = { Product2.class };
	Class<?>[] SOURCE_VIEW_ARGS = { Product2.class, String.class, DeviceView.class };
	Class<?>[] PRODUCTS_ARG = { Product2[].class };
	Class<?>[] CHOICE_ARGS = { SubItem[].class, String.class };
	Class<?>[] OPTION_ARGS = { Product2.class, ItemOption.class };
	Class<?>[] KEY_ARGS = { String.class, String.class, KeyboardInput.class };
	Class<?>[] QUANTITY_ARGS = { boolean.class, INumber.class, String.class };
}
