package unnamed;

/**
 * A prepaid or bill-payment device. The cashier is logged in to every device at the start of a
 * session and logged out at its end.
 */
public interface PrepaidDevice
{
	void login(String cashierLogin, int cashierType, String firstName, String lastName, int shopNumber);

	void logout();
}
