package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/** One result of applying or issuing under a rule: the rule, the code, the service's transaction and amounts. */
public class ResultLine {

	private final DiscountRule rule;
	private final String code;
	private final LoyaltyTransaction2 transaction;
	private final RuleCategory category;
	private final INumber value;
	private final INumber count;
	private final INumber used;
	private final INumber total;
	private final ArrayList lines;

	ResultLine(DiscountRule rule, String code, LoyaltyTransaction2 transaction, RuleCategory category, INumber value,
			INumber count, INumber used, INumber total, ArrayList lines) {
		this.rule = rule;
		this.code = code;
		this.transaction = transaction;
		this.category = category;
		this.value = value;
		this.count = count;
		this.used = used;
		this.total = total;
		this.lines = lines;
	}

	public static ResultLine create(DiscountRule rule, String code, LoyaltyTransaction2 transaction, RuleCategory category,
			INumber value, INumber count, INumber used, INumber total, ArrayList lines) {
		return new ResultLine(rule, code, transaction, category, value, count, used, total, lines);
	}

	/** The part of a coupon a receipt line took: the line's index as the code, the discount, the part used and the line's value. */
	public static ResultLine createItemLine(int index, UUID lineId, DiscountKind kind, DiscountType type, INumber value, INumber used,
			INumber itemValue, INumber points) {
		return new ResultLine(null, String.valueOf(index), null, null, value, null, used, itemValue, new ArrayList());
	}

	/** What a coupon gave the receipt: its id as the code, the service's coupon, the value used of its amount and the lines. */
	public static ResultLine createResultLine(DiscountRule rule, DocumentHeader header, String text, String category, String couponId,
			LoyaltyTransaction2 coupon, RuleCategory kind, INumber used, INumber amount, ArrayList lines) {
		return new ResultLine(rule, couponId, coupon, kind, used, amount, used, amount, lines);
	}

	/** The line of a voucher issued under the rule; header is the rule's header. */
	public static VoucherLine createVoucherLine(DiscountRule rule, DocumentHeader header, String code, INumber value, RuleCategory category) {
		return new VoucherLine(rule, code, category, value);
	}

	public String getCode() {
		return code;
	}

	public RuleCategory getCategory() {
		return category;
	}

	public INumber getValue() {
		return value;
	}
}
