package pl.com.galnolix.cardpayment.uposeft2;

import unnamed.AppLogger;
import unnamed.CardServiceDefaults;
import unnamed.PaymentProcess;
import unnamed.Printer;
import unnamed.ReceiptData;
import unnamed.TerminalConfig;

/**
 * Stand-in for the factory of the UPOS EMV (UposEMV, UposEMV3) card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class Uposeft2DriverFactory
{
	public static PaymentProcess create(String serviceName, TerminalConfig config, Printer printer, ReceiptData receiptData, AppLogger logger, AppLogger log) throws Exception
	{
		throw CardServiceDefaults.missingDriver(serviceName);
	}
}
