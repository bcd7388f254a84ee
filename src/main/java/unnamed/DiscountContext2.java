package unnamed;

import java.util.HashMap;
import java.util.Map;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * What the rules have already used while a document is worked out: the limits left per rule
 * category and document, and the points used per rule and customer (kept apart for sales and
 * returns). A limit not yet known blocks nothing.
 */
public class DiscountContext2 {

	private final Map<String, RuleLimits> limits = new HashMap<>();
	private final Map<String, PointsLimit> points = new HashMap<>();

	public RuleLimits getLimits(int category, String documentNumber, boolean redemption) {
		return limits.computeIfAbsent(category + "/" + documentNumber + "/" + redemption, k -> new RuleLimits(null, null));
	}

	public PointsLimit getPointsLimit(int ruleId, String customerId, boolean liability) {
		return points.computeIfAbsent(ruleId + "/" + customerId + "/" + liability, k -> new PointsLimit(TNumbersFactory.ZERO));
	}
}
