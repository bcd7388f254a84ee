package unnamed;

/** Who a coupon or voucher of an issue rule is made out to: the rule's holder name, tax number and employee attributes. */
public class CardHolderInfo {

	private final DiscountRule rule;

	public CardHolderInfo(DiscountRule rule) {
		this.rule = rule;
	}

	public String getHolderName() {
		return rule.getDescription();
	}

	public String getTaxNumber() {
		return text(76);
	}

	public String getEmployee() {
		return text(77);
	}

	private String text(int attribute) {
		RuleAttribute value = rule.getAttribute(attribute);
		return value == null || value.getValue() == null ? "" : value.getValue();
	}
}
