package unnamed;

/**
 * A prepaid or bill-payment device. The cashier is logged in to every device at the start of a
 * session and logged out at its end.
 * <p>
 * The device classes name these two operations configure and release; login and logout pass the
 * call on to them.
 */
public interface PrepaidDevice
{
	void configure(String cashierLogin, int cashierType, String firstName, String lastName, int shopNumber);

	void release();

	default void login(final String cashierLogin, final int cashierType, final String firstName, final String lastName, final int shopNumber)
	{
		configure(cashierLogin, cashierType, firstName, lastName, shopNumber);
	}

	default void logout()
	{
		release();
	}
}
