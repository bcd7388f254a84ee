package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The items of an invoice read back (e.g. to be corrected), by index from 0: the product, the
 * printed line, packaging, quantity and the item's id in the source document.
 */
public interface InvoiceItems {

	int size();

	/** Whether the item is taken over (an item left out of the invoice is not). */
	boolean isIncluded(int index);

	ProductData getProductData(int index);

	InvoiceLine getLine(int index);

	Packaging getPackaging(int index);

	INumber getQuantity(int index);

	/** The id of the item in the source document; empty or null when it has none. */
	DocumentHeader getSourceItemId(int index);
}
