package unnamed;

/**
 * The delivery states of the parked receipts of a till (Receipt.DeliveryStatus, a code of
 * pos72db.DeliveryStatus) in the local database.
 */
public class DeliveryStore {

	private final DbConnection connection;
	private final int posId;

	DeliveryStore(DbConnection connection, int posId) {
		this.connection = connection;
		this.posId = posId;
	}

	/** The parked receipt goes back to having no delivery state; fails when it is not parked. */
	public void resetDelivery(int receiptId) throws ReceiptException {
		ParkedReceipt.update(connection, posId, receiptId, "DeliveryStatus = null", DbQuery.newParams());
	}
}
