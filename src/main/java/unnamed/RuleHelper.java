package unnamed;

import java.util.List;

/** Helpers over lists of discount rules. */
public final class RuleHelper {

	private RuleHelper() {
	}

	public static DiscountRule[] toArray(List<DiscountRule> rules) {
		return rules.toArray(new DiscountRule[0]);
	}
}
