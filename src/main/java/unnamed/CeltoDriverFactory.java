package unnamed;

/**
 * Stand-in for the factory of the Celto card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class CeltoDriverFactory
{
	public static PaymentProcess create(TerminalConfig config, AppLogger logger, Printer printer) throws Exception
	{
		throw CardServiceDefaults.missingDriver("Celto");
	}
}
