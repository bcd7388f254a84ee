package unnamed;

import pl.com.galnolix.keyboard.KeyboardInput;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The caller's side of selling one product: when the sale finds the product, it asks this object
 * for the value, price, quantity, choices and set-meal parts of the new line. An item that does
 * not take a question answers no (false, the first product, no choices, no data).
 */
public interface ProductLine2 {

	/** Adds a set meal to the line; false when it was not added. */
	boolean addFoodSet(FoodSet foodSet) throws LoyaltyPositionException;

	/** A yes/no question shown to the cashier. */
	Answer ask(String text, String detail);

	/** The value entered for the product. */
	ValueSource getValueSource(Product2 product, INumber value, INumber quantity, SaleContext context);

	/** Price, quantity and name of the product's line. */
	SaleItemSource getItemSource(Product2 product);

	/** The quantity of the line, asked for or changed. */
	INumber askQuantity(boolean force, INumber quantity, String text) throws LoyaltyPositionException;

	/** Whether the line is entered by hand. */
	default boolean isManualEntry() {
		return false;
	}

	/** Whether the line needs a confirmation. */
	default boolean requiresConfirmation() {
		return false;
	}

	default SaleItemSource getItemSource(Product2 product, String orderData, DeviceView view) {
		return getItemSource(product);
	}

	default SaleItemSource getItemSource(Product2 product, String prompt, ProductGroup group) {
		return getItemSource(product);
	}

	/** Which of several products found for one code is meant (index into the array). */
	default int selectProduct(Product2[] products) {
		return 0;
	}

	/** The chosen sub-items. */
	default SaleChoice[] getChoices(SubItem[] items, String label) {
		return new SaleChoice[0];
	}

	/** Adds a part (option) of a set meal; false when it was not added. */
	default boolean addFoodSetItem(Product2 product, ItemOption option) throws LoyaltyPositionException {
		return false;
	}

	/** Extra data given with the line. */
	default DataList2 getDataList() {
		return null;
	}

	default Promotion getPromotion() {
		return null;
	}

	/** Sells a product by weight (a weighed dish); false when not sold. */
	default boolean sellByWeight(Product2 product) throws LoyaltyPositionException {
		return false;
	}

	/** A key pressed while the line is entered; true when handled. */
	default boolean handleKey(String type, String value, KeyboardInput input) {
		return false;
	}
}
