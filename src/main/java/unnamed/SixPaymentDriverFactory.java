package unnamed;

/**
 * Stand-in for the factory of the SIX Payment card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class SixPaymentDriverFactory
{
	public static PaymentProcess create(TerminalConfig config, Printer printer, AppLogger logger, String logDir, boolean debug) throws Exception
	{
		throw CardServiceDefaults.missingDriver("SIXPayment");
	}
}
