package unnamed;

/**
 * A receipt item as a loyalty scheme sees it when picking its items (a coupon is an item whose
 * code is the coupon's code).
 */
public interface ReceiptItemEntry {

	String getCode();
}
