package unnamed;

/**
 * A group of a prepaid product list: its description and prices.
 */
public interface ProductGroupInfo {

	String getDescription();

	ProductPriceInfo[] getPrices();
}
