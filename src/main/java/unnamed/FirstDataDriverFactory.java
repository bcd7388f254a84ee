package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

public class FirstDataDriverFactory {

	/** The First Data service on its serial terminal; slips go to printer, or to rcp without one. */
	public static PaymentProcess create(ISerialPort sp, TerminalConfig config, Printer printer, ReceiptData rcp, AppLogger logger,
			AppLogger reportLog, boolean debug, String reportsDir, SoapTransportOptions options, boolean offline) {
		return new TerminalContext(config, printer != null ? printer : rcp, logger, reportLog, debug, reportsDir);
	}
}
