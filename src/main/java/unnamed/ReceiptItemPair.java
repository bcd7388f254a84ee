/*
 * Holds a batch release together with its matching document line.
 */
package unnamed;

public class ReceiptItemPair {
	BatchRelease receiptItem;
	DocLine product;
}
