package unnamed;

/**
 * The cashier part of a login, logout, deposit or payout slip: who and when.
 */
public class CashierReceipt {

	private final CashierData cashier;
	private final DateTime date;

	public CashierReceipt(CashierData cashier) {
		this.cashier = cashier;
		this.date = DateFormatter.now();
	}

	public CashierData getCashier() {
		return cashier;
	}

	/** "login (first name last name)". */
	public String getCashierText() {
		String name = (cashier.getFirstName() + " " + cashier.getLastName()).trim();
		return name.isEmpty() ? cashier.getLogin() : cashier.getLogin() + " (" + name + ")";
	}

	/** When the slip was made. */
	public DateTime getDate() {
		return date;
	}
}
