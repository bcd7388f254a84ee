package unnamed;

/**
 * Result of a discount scheme that changed no prices: whether the scheme ran, whether it asks for
 * a recount, and its message.
 */
class EmptyDiscount implements DiscountResult2 {
	final boolean applied;
	final boolean recount;
	final String message;

	EmptyDiscount(boolean applied, boolean recount, String message) {
		this.applied = applied;
		this.recount = recount;
		this.message = message;
	}
}
