package unnamed;

/**
 * The operator logged in at this till now. The session host sets it when it attaches a session
 * and clears it when the session ends.
 */
public class OperatorData
{
	private volatile Current current;

	public void setCurrent(final CashierData cashier)
	{
		current = cashier == null ? null : new Current(cashier);
	}

	/** The logged-in operator, or null when nobody is logged in. */
	public Current getCurrent()
	{
		return current;
	}

	/** A logged-in operator. */
	public static class Current
	{
		private final CashierData cashier;

		Current(final CashierData cashier)
		{
			this.cashier = cashier;
		}

		/** The operator's database id as text ("12"). */
		public String getOperatorId()
		{
			return cashier.getId().toString();
		}

		public CashierData getCashier()
		{
			return cashier;
		}
	}
}
