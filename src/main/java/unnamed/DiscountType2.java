package unnamed;

/** Kind of a line discount: none, an amount (VALUE) or a percentage (RATE); negative values are surcharges. */
public enum DiscountType2 {
    NONE, VALUE, RATE
}
