package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * One share of a discount. The rule calculators use it to say which receipt line (by index or by
 * product code) and what quantity of it a rule covers; the fiscal printer gets the printed form of
 * a discount: its name, amount (negative for a markup) and VAT rate.
 */
public class DiscountEntry {

	/** Line index, or -1 when the line is given by its product code. */
	private final int index;
	private final String code;
	private final INumber quantity;
	/** The rule that gave the discount. */
	private final UUID ruleId;
	/** The rule the line was already discounted by, if any. */
	private final UUID lineRuleId;
	/** The whole quantity of the line is taken. */
	private final boolean wholeLine;
	/** The rule applies to all items of the basket. */
	private final boolean allItems;
	/** The line is only a condition of the rule and gets no discount itself. */
	private final boolean conditionOnly;

	private final String name;
	private final INumber amount;
	private final VatRate vatRate;

	public DiscountEntry(int index, INumber quantity, UUID ruleId, UUID lineRuleId) {
		this(index, null, quantity, ruleId, lineRuleId, false, false, false);
	}

	public DiscountEntry(int index, INumber quantity, boolean allItems, UUID ruleId) {
		this(index, null, quantity, ruleId, null, false, allItems, false);
	}

	public DiscountEntry(int index, INumber quantity, UUID ruleId, boolean wholeLine, boolean allItems) {
		this(index, null, quantity, ruleId, null, wholeLine, allItems, false);
	}

	public DiscountEntry(String code, INumber quantity, boolean allItems, UUID lineRuleId) {
		this(-1, code, quantity, null, lineRuleId, false, allItems, false);
	}

	private DiscountEntry(int index, String code, INumber quantity, UUID ruleId, UUID lineRuleId,
			boolean wholeLine, boolean allItems, boolean conditionOnly) {
		this.index = index;
		this.code = code;
		this.quantity = quantity;
		this.ruleId = ruleId;
		this.lineRuleId = lineRuleId;
		this.wholeLine = wholeLine;
		this.allItems = allItems;
		this.conditionOnly = conditionOnly;
		this.name = "";
		this.amount = TNumbersFactory.ZERO;
		this.vatRate = null;
	}

	public int getIndex() {
		return index;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public INumber getAmount() {
		return amount;
	}

	public VatRate getVatRate() {
		return vatRate;
	}
}
