package unnamed;

/** Where a printer applies a line discount: to the unit price, or to the line's value. */
public enum PriceFlag {
    DISCOUNT_IN_PRICE,
    DISCOUNT_IN_VALUE_2
}
