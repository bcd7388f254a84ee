package unnamed;

/**
 * Why a sale position could not be added or changed. The text is the message of the
 * LoyaltyPositionException that carries the code.
 */
public enum SaleError {
	ITEM_NOT_FOUND("Nie znaleziono towaru"),
	ERROR_WHILE_ADDING_FOODSET("Nie można dodać zestawu do tej pozycji"),
	SALE_DISH_BY_WEIGHT_ERROR("Tej pozycji nie można sprzedać na wagę"),
	ITEM_SET_QUANTITY_ERROR("Nie można zmienić ilości tej pozycji"),
	ITEM_SET_PRICE_ERROR("Nie można zmienić ceny tej pozycji"),
	ITEM_SET_DISCOUNT_ERROR("Nie można zmienić rabatu tej pozycji"),
	FISCAL_PRINT_ERROR("Błąd komunikacji z drukarką fiskalną");

	private final String description;

	SaleError(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
