package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * Stand-in for the factory of the PayTel 2 card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class PayTel2DriverFactory
{
	public static PaymentProcess create(ISerialPort port, TerminalConfig config, Printer printer, ReceiptData receiptData, AppLogger logger, AppLogger log, boolean debug, String reportsDir, SoapTransportOptions options, boolean autologin) throws Exception
	{
		throw CardServiceDefaults.missingDriver("PayTel2");
	}
}
