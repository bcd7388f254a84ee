package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * Stand-in for the factory of the eService (eService, PolePlatn) card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class EServiceDriverFactory
{
	public static PaymentProcess create(ISerialPort port, TerminalConfig config, AppLogger logger, boolean debug) throws Exception
	{
		throw CardServiceDefaults.missingDriver("eService");
	}

	public static PaymentProcess createPolePlatn(ISerialPort port, TerminalConfig config, AppLogger logger, boolean debug) throws Exception
	{
		throw CardServiceDefaults.missingDriver("eService");
	}
}
