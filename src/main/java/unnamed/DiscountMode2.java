package unnamed;

/**
 * How a document discount is spread over the lines: in proportion to line values, or also by
 * splitting a line so the discount lands on whole units (only when the line quantity is integral
 * for the last mode).
 */
public enum DiscountMode2 {
	VDPR_STANDARD,
	VDPR_STANDARD_WITH_SPLIT_ITEMS,
	VDPR_STANDARD_WITH_SPLIT_ITEMS_ONLY_INTEGRAL,
	/** Per-unit reductions rounded down to whole cents. */
	VDPR_ALWAYS_DOWN,
	/** Per-unit reductions rounded up to whole cents. */
	VDPR_ALWAYS_UP
}
