package unnamed;

/**
 * Told of changes to the parked (frozen) receipts of a list: a receipt changed or came, left, or
 * must be shown again, and a change of a transaction's state.
 */
public interface FrozenReceiptsListener {

	void receiptUpdated(Receipt receipt);

	void removeReceipt(int id);

	void onStatusChanged(int diffTransactionId, ReceiptStatus status);

	void refreshReceipt(int id);
}
