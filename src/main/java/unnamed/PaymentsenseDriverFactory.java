package unnamed;

/**
 * Stand-in for the factory of the Paymentsense card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class PaymentsenseDriverFactory
{
	public static PaymentProcess create(TerminalConfig config, Printer printer, AppLogger logger, boolean debug, String receiptDir, String reportsDir) throws Exception
	{
		throw CardServiceDefaults.missingDriver("Paymentsense");
	}
}
