package unnamed;

/**
 * The receipt items a discount scheme is asked to pick its items from.
 */
public interface Filter {

	ReceiptItemEntry[] getItems();
}
