package unnamed;

/**
 * Which receipt lines a discount rule covers, worked out from the rule.
 */
public interface DiscountRateInfo {

	/**
	 * Whether a line with these properties is covered. goodScu is set for lines whose flag text is
	 * "1".
	 */
	boolean matches(boolean voided, ItemHeader header, String code, ItemHeader linkedHeader, boolean discountable, boolean goodScu);
}
