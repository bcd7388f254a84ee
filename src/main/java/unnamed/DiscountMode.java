package unnamed;

/** How a line discount is applied: DISCOUNT_IN_PRICE lowers the unit price first. */
public enum DiscountMode {
	DISCOUNT_IN_PRICE
}
