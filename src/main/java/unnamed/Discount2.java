package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/** A discount that a rule gives, with the rule it comes from. */
public class Discount2 {

	private final String name;
	private final INumber amount;
	private final DiscountValue2 value;
	private final String comment;
	private final EntryType entryType;
	private final RuleCategory category;
	private final UUID ruleId;

	Discount2(String name, INumber amount, DiscountValue2 value, String comment, EntryType entryType, RuleCategory category, UUID ruleId) {
		this.name = name;
		this.amount = amount;
		this.value = value;
		this.comment = comment;
		this.entryType = entryType;
		this.category = category;
		this.ruleId = ruleId;
	}

	public DiscountValue2 getValue() {
		return value;
	}
}
