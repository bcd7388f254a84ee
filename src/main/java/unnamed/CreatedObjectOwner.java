package unnamed;

/**
 * What a receipt line is attached to when a rule creates something on it (a discount, a voucher).
 */
public interface CreatedObjectOwner {
}
