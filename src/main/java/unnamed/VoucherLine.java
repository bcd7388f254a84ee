package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/** The result line of a voucher issued under a rule: its code and value. */
public class VoucherLine extends ResultLine {

	VoucherLine(DiscountRule rule, String code, RuleCategory category, INumber value) {
		super(rule, code, null, category, value, null, value, value, new ArrayList());
	}
}
