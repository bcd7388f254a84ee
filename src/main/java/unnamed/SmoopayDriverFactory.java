package unnamed;

/**
 * Stand-in for the factory of the Smoopay card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class SmoopayDriverFactory
{
	public static PaymentProcess create(TerminalConfig config, Printer printer, AppLogger logger) throws Exception
	{
		throw CardServiceDefaults.missingDriver("Smoopay");
	}
}
