package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * The PayTel terminal: a PayOne terminal driven with the same PayOne_ settings, with no slip
 * printer of its own.
 */
class PayOneDriverImpl extends PayOneDriver {
  PayOneDriverImpl(ISerialPort port, TerminalConfig config, AppLogger logger) {
    super(config, null, port, logger, false);
  }

  @Override
  public String getName() {
    return "PayTel";
  }

  @Override
  public String getCode() {
    return "PayTel";
  }
}
