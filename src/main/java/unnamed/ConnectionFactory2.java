/*
 * Builds an ITCardConnection from the given serial port, settings and logger and returns it as the
 * PaymentProcess.
 */
package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

public class ConnectionFactory2 {
	public static PaymentProcess createConnection(ISerialPort port, TerminalConfig settings, AppLogger logger, boolean logEnabled) {
		return new ITCardConnection(port, settings, logger, logEnabled);
	}
}
