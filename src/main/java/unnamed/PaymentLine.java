package unnamed;

import java.util.HashMap;
import java.util.Map;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * One payment form of a cashier's session in the check-out report: what was sold and taken with it
 * and the cash operations booked on it, in the session's currency. The amounts come keyed by the
 * names below (the getter names without "get", e.g. "SalesValue", "CashDeposit"); a missing key is 0.
 */
public class PaymentLine {

	private final PaymentFormDefinition paymentForm;
	private final Map<String, INumber> amounts;

	public PaymentLine(PaymentFormDefinition paymentForm, Map<String, INumber> amounts) {
		this.paymentForm = paymentForm;
		this.amounts = new HashMap<>(amounts);
	}

	private INumber amount(String name) {
		INumber value = amounts.get(name);
		return value == null ? TNumbersFactory.ZERO : value;
	}

	public PaymentFormDefinition getPaymentForm() {
		return paymentForm;
	}

	/** Amount in the drawer for this form. */
	public INumber getAmount() {
		return amount("Amount");
	}

	/** Part of the amount already picked up during the session. */
	public INumber getPartialPickup() {
		return amount("PartialPickup");
	}

	public INumber getBalance() {
		return amount("Balance");
	}

	public INumber getSalesValue() {
		return amount("SalesValue");
	}

	public INumber getIncome() {
		return amount("Income");
	}

	public INumber getRefunds() {
		return amount("Refunds");
	}

	public INumber getNonCashIncome() {
		return amount("NonCashIncome");
	}

	public INumber getCashDeposit() {
		return amount("CashDeposit");
	}

	public INumber getCashTransferIn() {
		return amount("CashTransferIn");
	}

	public INumber getCashOtherIncome() {
		return amount("CashOtherIncome");
	}

	public INumber getCashWithdrawal() {
		return amount("CashWithdrawal");
	}

	public INumber getCashTransferOut() {
		return amount("CashTransferOut");
	}

	public INumber getCashOtherExpense() {
		return amount("CashOtherExpense");
	}

	public INumber getCashPayment() {
		return amount("CashPayment");
	}

	public INumber getCashExpense() {
		return amount("CashExpense");
	}
}
