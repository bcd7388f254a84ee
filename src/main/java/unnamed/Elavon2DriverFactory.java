package unnamed;

import java.net.ServerSocket;

/**
 * Stand-in for the factory of the Elavon 2 (listening on the socket it is handed) card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class Elavon2DriverFactory
{
	public static PaymentProcess create(TerminalConfig config, Printer printer, ReceiptData receiptData, AppLogger logger, AppLogger reportLog, String dataDir, ServerSocket serverSocket, String reportsDir, boolean debug, SoapTransportOptions options) throws Exception
	{
		serverSocket.close();
		throw CardServiceDefaults.missingDriver("Elavon2");
	}
}
