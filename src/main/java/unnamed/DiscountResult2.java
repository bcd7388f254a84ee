package unnamed;

/**
 * Result of working out a discount scheme on a basket.
 */
public interface DiscountResult2 {
}
