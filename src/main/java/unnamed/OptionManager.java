package unnamed;

/**
 * Holds the loyalty options (coupons, vouchers) a sale has collected.
 */
public interface OptionManager {
}
