package unnamed;

/**
 * Kind of a discount: none, a percentage or an amount off, or a percentage or an amount added
 * (markup).
 */
public enum DiscountType {
	NONE,
	RATE,
	VALUE,
	MARKUP_RATE,
	MARKUP_VALUE
}
