package pl.com.galnolix.cardpayment.vemat;

import unnamed.AppLogger;
import unnamed.CardServiceDefaults;
import unnamed.PaymentProcess;
import unnamed.TerminalConfig;

/**
 * Stand-in for the factory of the Vemat card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class VematDriverFactory
{
	public static PaymentProcess create(TerminalConfig config, AppLogger logger, String dataDir) throws Exception
	{
		throw CardServiceDefaults.missingDriver("Vemat");
	}
}
