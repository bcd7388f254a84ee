package unnamed;

/**
 * Stand-in for the factory of the Celto iCT3070 card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class CeltoI3070DriverFactory
{
	public static PaymentProcess create(TerminalConfig config, AppLogger logger, Printer printer) throws Exception
	{
		throw CardServiceDefaults.missingDriver("Celto I3070");
	}
}
