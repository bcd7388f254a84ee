package unnamed;

/**
 * The quantity-rule calculation held to the limits of the rule's category on the document: a
 * rule whose limits are used up gives nothing.
 */
class LimitedRuleCalculator {

	static boolean isEligible(DiscountRule rule, AppLogger log) {
		return RuleDiscountCalculator.isEligible(rule, log);
	}

	static DiscountResult3 calculate(DiscountRule rule, Basket basket, DiscountFilter filter, boolean redemption, DiscountContext2 context, AppLogger log) throws ItemAccessException {
		if (!RuleFacade.checkRuleLimits(rule, basket, filter, redemption, context, log)) {
			return null;
		}
		return RuleDiscountCalculator.calculate(rule, basket, filter, redemption, context, log);
	}
}
