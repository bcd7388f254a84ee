package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer of one currency during a cashier shift: one payment line per payment form.
 */
public class CashierSession {

	private final PaymentDefinition currency;
	private final List<PaymentLine> lines;

	public CashierSession(PaymentDefinition currency, List<PaymentLine> lines) {
		this.currency = currency;
		this.lines = new ArrayList<>(lines);
	}

	public PaymentDefinition getCurrency() {
		return currency;
	}

	public int getLineCount() {
		return lines.size();
	}

	public PaymentLine getLine(int index) {
		return lines.get(index);
	}
}
