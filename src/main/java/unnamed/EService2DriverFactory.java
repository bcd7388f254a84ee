package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

public class EService2DriverFactory {

	/** The eService service on its TCP terminal; slips go to printer, or to rcp without one. */
	public static PaymentProcess create(ISerialPort sp, TerminalConfig config, Printer printer, ReceiptData rcp, AppLogger logger,
			AppLogger log, boolean debug, String reportsDir, SoapTransportOptions options, boolean autologin) {
		return new TerminalContext2(config, printer != null ? printer : rcp, logger, autologin);
	}
}
