package unnamed;

/** Who a question on the payment display is meant for. */
public enum CashierRole
{
	CASHIER,
	CUSTOMER
}
