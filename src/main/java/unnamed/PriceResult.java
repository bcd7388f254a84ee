package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The prices an imported line is given: how it was priced (calcType), price level, discount,
 * net unit prices before and after discount, the line's net value, net retail price, stock price
 * and list price.
 */
public class PriceResult {
	public int calcType;
	public int priceLevel;
	public int unitId;
	public INumber discountPercent;
	public INumber basePrice;
	public INumber unitPrice;
	public INumber totalValue;
	public INumber sellPrice;
	public INumber stockPrice;
	public INumber listPrice;
}
