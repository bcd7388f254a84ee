package pl.com.galnolix.pcpos7.application.main;

/**
 * Defaults of the sale for lines that are added without the cashier (imported from orders and
 * other documents). Set from the configuration at start.
 */
public final class SaleDefaults {

	/** How such a line is entered: 0 by product code and quantity. */
	public static int lineMode = 0;

	/** Which price it takes: 0 the price the line brings, 1 the product's own price. */
	public static int priceMode = 0;

	/** Stock check for such a line: 0 none. */
	public static int stockMode = 0;

	private SaleDefaults() {
	}
}
