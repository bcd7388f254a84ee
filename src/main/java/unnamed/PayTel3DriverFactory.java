package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * Stand-in for the factory of the PayTel 3 card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class PayTel3DriverFactory
{
	public static PaymentProcess create(String dataDir, String regionalSettingsId, ISerialPort port, AppLogger logger, Printer printer, String connectionString, boolean debug) throws Exception
	{
		throw CardServiceDefaults.missingDriver("PayTel3");
	}
}
