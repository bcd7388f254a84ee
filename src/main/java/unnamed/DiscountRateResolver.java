package unnamed;

import java.util.Set;

/**
 * Works out from a rule which receipt lines it covers: lines not voided, of the rule's products
 * (all when the rule names none or covers all items), at a promotional price only where the rule
 * allows it, and, where asked, only lines that may be discounted.
 */
final class DiscountRateResolver {

	private DiscountRateResolver() {
	}

	static DiscountRateInfo resolveRates(DiscountRule rule) {
		return resolveRateInfo(rule, false);
	}

	static DiscountRateInfo resolveRateInfo(DiscountRule rule, boolean discountableOnly) {
		return (voided, header, code, linkedHeader, discountable, promotional) -> {
			if (voided || (discountableOnly && !discountable) || (promotional && !rule.isPromotionAllowed())) {
				return false;
			}
			Set<String> codes = rule.getCodes();
			if (rule.isAllItems() || codes == null || codes.isEmpty()) {
				return true;
			}
			return codes.contains(code) || (header != null && codes.contains(header.getCode()))
					|| (linkedHeader != null && codes.contains(linkedHeader.getCode()));
		};
	}
}
