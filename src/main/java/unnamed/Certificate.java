package unnamed;

/**
 * A print template (coupon, voucher, customer photo slip) a loyalty programme prints.
 */
public class Certificate {
}
