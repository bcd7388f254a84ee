package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** A PC-Loyalty issue rule as the coupon generator offers it: shown by its name. */
public class LoyaltyRule {

	private final String name;
	private final String code;
	private final int operation;
	private final INumber nominal;
	private final DiscountRule discountRule;

	public LoyaltyRule(String name, String code, int operation, INumber nominal, DiscountRule discountRule) {
		this.name = name;
		this.code = code;
		this.operation = operation;
		this.nominal = nominal;
		this.discountRule = discountRule;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public int getOperation() {
		return operation;
	}

	public INumber getNominal() {
		return nominal;
	}

	public DiscountRule getDiscountRule() {
		return discountRule;
	}

	@Override
	public String toString() {
		return name;
	}
}
