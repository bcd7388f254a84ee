package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * Stand-in for the factory of the Elavon (serial and TCP/IP) card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class ElavonDriverFactory
{
	public static PaymentProcess create(ISerialPort port, TerminalConfig config, AppLogger logger) throws Exception
	{
		throw CardServiceDefaults.missingDriver("Elavon");
	}

	public static PaymentProcess create(TerminalConfig config, AppLogger logger) throws Exception
	{
		throw CardServiceDefaults.missingDriver("Elavon");
	}
}
