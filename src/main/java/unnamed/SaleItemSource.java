package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * What a sale line takes over from the item that created it: discount, price, base price,
 * quantity, name and a numeric id (option, group or PLU number). Sources name some of these
 * differently (getName or getProductName, getBasePrice, getManualPrice or getPriceError, ...);
 * each name reaches the one the source implements, null when it implements none.
 */
public interface SaleItemSource {

	INumber getPrice() throws LoyaltyPositionException;

	INumber getQuantity() throws LoyaltyPositionException;

	default DiscountValue2 getDiscount() throws LoyaltyPositionException {
		return discount();
	}

	default DiscountValue2 getDiscountError() throws LoyaltyPositionException {
		return discount();
	}

	default INumber getBasePrice() throws LoyaltyPositionException {
		return basePrice();
	}

	default INumber getManualPrice() throws LoyaltyPositionException {
		return basePrice();
	}

	default INumber getPriceError() throws LoyaltyPositionException {
		return basePrice();
	}

	default String getName() {
		return name();
	}

	default String getProductName() {
		return name();
	}

	default Integer getCode() {
		return number();
	}

	default Integer getGroupId() {
		return number();
	}

	default Integer getPluNumber() {
		return number();
	}

	default Integer getOptionIndex() {
		return number();
	}

	private DiscountValue2 discount() {
		return (DiscountValue2) Synonyms.call(this, SaleItemSource.class, new String[] { "getDiscount", "getDiscountError" },
				new Class<?>[0], null);
	}

	private INumber basePrice() {
		return (INumber) Synonyms.call(this, SaleItemSource.class, new String[] { "getBasePrice", "getManualPrice", "getPriceError" },
				new Class<?>[0], null);
	}

	private String name() {
		return (String) Synonyms.call(this, SaleItemSource.class, new String[] { "getName", "getProductName" }, new Class<?>[0],
				null);
	}

	private Integer number() {
		return (Integer) Synonyms.call(this, SaleItemSource.class,
				new String[] { "getCode", "getGroupId", "getPluNumber", "getOptionIndex" }, new Class<?>[0], null);
	}
}
