package unnamed;

/**
 * Finds a receipt among the receipts a lookup has read.
 */
public interface ReceiptLookup {

	/** The header [posId, receiptId] of the receipt with the number; LookupException when there is none. */
	DocumentHeader findHeader(int receiptId) throws LookupException;
}
