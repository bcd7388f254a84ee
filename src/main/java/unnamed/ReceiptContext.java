package unnamed;

/**
 * Where receipt lookups read receipts from: the receipt store of a database connection.
 */
public class ReceiptContext {

	private final ReceiptStore receiptStore;

	public ReceiptContext(DbConnection connection) {
		this.receiptStore = new ReceiptStore(connection);
	}

	public ReceiptStore getReceiptStore() {
		return receiptStore;
	}
}
