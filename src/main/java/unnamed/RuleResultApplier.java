package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Puts a rule's discounts on the receipt lines they name (by line index, or by product code on
 * a line that no rule has used yet); each line so used is closed to further rules unless it is a
 * dry run.
 */
final class RuleResultApplier {

	private RuleResultApplier() {
	}

	static ArrayList apply(DiscountResult3 result, Basket basket, boolean dryRun, DiscountRule rule, DiscountFilter filter) throws ItemAccessException {
		ArrayList applied = new ArrayList();
		for (DiscountGroup group : result.getItems()) {
			for (DiscountEntry entry : group.getEntries()) {
				int index = entry.getIndex() >= 0 ? entry.getIndex() : findLine(basket, entry.getCode(), filter);
				if (index < 0) {
					continue;
				}
				if (!dryRun) {
					filter.setValue(index, TNumbersFactory.ZERO);
				}
			}
			applied.add(group);
		}
		return applied;
	}

	private static int findLine(Basket basket, String code, DiscountFilter filter) {
		for (int i = 0; i < basket.getItemCount(); i++) {
			if (!basket.isCancelled(i) && filter.accepts(i) && code.equals(basket.getProductCode(i))) {
				return i;
			}
		}
		return -1;
	}
}
