package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

public class FrobDriverFactory {

	/** The FROB service on the given link ("IP;port" or a serial connect string). */
	public static PaymentProcess create(String directory, String readerType, ISerialPort port, AppLogger logger, Printer printer, String deviceName, boolean askCashBack) {
		return new TerminalContext3(directory, readerType, port, logger, printer, deviceName, askCashBack);
	}
}
