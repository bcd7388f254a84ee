package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/** Makes the discounts that the rule calculators give. */
final class DiscountBuilder {

	private DiscountBuilder() {
	}

	static Discount2 build(String name, INumber amount, DiscountValue2 value, String comment, EntryType entryType, RuleCategory category, UUID ruleId) {
		return new Discount2(name, amount, value, comment, entryType, category, ruleId);
	}
}
