package pl.com.galnolix.cardpayment.uposeft;

import unnamed.AppLogger;
import unnamed.CardServiceDefaults;
import unnamed.PaymentProcess;
import unnamed.Printer;
import unnamed.ReceiptData;
import unnamed.SoapTransportOptions;
import unnamed.TerminalConfig;

/**
 * Stand-in for the factory of the UPOS EFT (Upos, UposDemo) card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class UposeftDriverFactory
{
	public static PaymentProcess create(TerminalConfig config, Printer printer, ReceiptData receiptData, SoapTransportOptions options, boolean debug) throws Exception
	{
		throw CardServiceDefaults.missingDriver("UPOS");
	}

	public static PaymentProcess create(TerminalConfig config, Printer printer, ReceiptData receiptData, AppLogger logger, SoapTransportOptions options) throws Exception
	{
		throw CardServiceDefaults.missingDriver("UPOS");
	}
}
