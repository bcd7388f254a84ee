package unnamed;

/**
 * Stand-in for the factory of the SkiWin card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class SkiWinDriverFactory
{
	public static PaymentProcess create(TerminalConfig config, AppLogger logger, Printer printer) throws Exception
	{
		throw CardServiceDefaults.missingDriver("SkiWin");
	}
}
