package unnamed;

/**
 * Lines to import onto the open receipt from one source (an order, a web-service order, …): read
 * one by one, then closed. A product that the import leaves for the cashier is handed on as the
 * pending product.
 */
public interface LineSource {

	ImportSource getSource();

	int getLineCount() throws ImportException;

	ReceiptLine getLine(int index) throws ImportException;

	/** The product left for the cashier to add, or null. */
	DocumentHeader getPendingProduct() throws ImportException;

	void close();
}
