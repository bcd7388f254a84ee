package unnamed;

/**
 * Where (why) a discount comes from: not stated, the customer's own discount (rabat
 * kontrahenta), or a value coupon (rabat kwotowy kuponowy).
 */
public enum DiscountSource {
	NOT_DEFINED,
	RABAT_KONTRAHENTA,
	RABAT_KWOTOWY_KUPONOWY
}
