package unnamed;

/**
 * The sale screen that parked receipts are taken to: unfreeze takes a parked receipt back,
 * openReceipt shows one.
 */
public interface Screen {

	void unfreeze(Receipt receipt);

	void openReceipt(Receipt receipt);
}
