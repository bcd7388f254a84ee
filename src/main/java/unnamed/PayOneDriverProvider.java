/*
 * Returns a new PayOneDriverImpl built from the given serial port, configuration and logger.
 */
package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

public class PayOneDriverProvider {
  public static PaymentProcess create(ISerialPort port, TerminalConfig config, AppLogger logger) {
    return new PayOneDriverImpl(port, config, logger);
  }
}
