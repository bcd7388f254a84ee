package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A position brought from outside (a Restimo order) sold through the product request of its line:
 * the given quantity at the given unit price, with the sale's line, price and stock modes. The
 * other settings of the import are not used by this sale.
 */
class ProductLineEntry extends ProductRequest {

	ProductLineEntry(ErrorReporter reporter, INumber quantity, INumber unitPrice, String name, String comment, DocumentHeader product,
			boolean interactive, int lineMode, int priceMode, int stockMode, Receipt2 receipt, boolean weighed, boolean priceFixed,
			String serial, boolean fromOrder, DiscountView discount) {
		super(new ReceiptLine2("", quantity, quantity.multiply(unitPrice)), interactive, reporter, lineMode, priceMode, stockMode, fromOrder);
	}
}
