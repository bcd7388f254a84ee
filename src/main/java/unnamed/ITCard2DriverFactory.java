package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * Stand-in for the factory of the ITCard 2 card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class ITCard2DriverFactory
{
	public static PaymentProcess create(ISerialPort port, AppLogger logger, String connectionString, boolean debug) throws Exception
	{
		throw CardServiceDefaults.missingDriver("ITCard2");
	}
}
