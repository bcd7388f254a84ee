/*
 * Builds a PayOneDriver; the offline flag is later used when asking for a cash-back amount.
 */
package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

public class PayOneDriverFactory {
  public static PaymentProcess create(TerminalConfig config, Printer printer, ISerialPort port, AppLogger logger, boolean offline) {
    return new PayOneDriver(config, printer, port, logger, offline);
  }
}
