package unnamed;

/**
 * Kind of a product: an ordinary article, a service, a prepaid (top-up) product, a returnable
 * package, a set meal (gastronomy set) or fuel sold at a dispenser.
 */
public enum FuelType {
	ARTICLE,
	SERVICE,
	PREPAID,
	PACKAGE,
	GASTROSET,
	FUEL
}
