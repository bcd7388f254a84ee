/*
 * Writes text to a serial port that it opens on demand, using a connect string from the terminal
 * configuration. It closes the port again after each send. Open and write failures are logged as
 * warnings instead of being thrown.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;

public class SerialPortSender implements SerialSender {

  private final ISerialPort port;
  private AppLogger logger;
  private TerminalConfig config;
  private static String serialConnectKey = "SerialConnectString";
  private static String kamamiConnectKey = "KamamiDriver_ConnectString";
  private String connectString = "";

  public SerialPortSender(TerminalConfig a_config, ISerialPort port, AppLogger a_logger) {
    this.config = a_config;
    this.port = port;
    logger = a_logger;

    // DeviceType is trimmed and matched case-insensitively. Any other value, or none, selects the
    // plain serial key, and both keys fall back to the same default string.
    if (this.config.getString("DeviceType", "").trim().equalsIgnoreCase("KamamiDriver")) {
      connectString = this.config.getString(kamamiConnectKey, "Port:COM4|Speed:BR115200|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8");
    } else {
      connectString = this.config.getString(serialConnectKey, "Port:COM4|Speed:BR115200|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8");
    }
  }

  private void ensureOpen() {
    if (port.isOpen()) {
      return;
    }
    try {
      port.open(connectString);
    } catch (ESerialPortException e) {
      port.close();
      logger.log(Level.WARNING, e.getMessage());
    }
  }

  public void close() {
    if (port.isOpen()) {
      port.close();
    }
  }

  @Override
  public void send(String data) {
    try {
      ensureOpen();
      port.write(data, false);
    } catch (Exception e) {
      logger.log(Level.WARNING, e.getMessage());
    } finally {
      // Closing in finally keeps the port from staying open between sends, whether the write
      // worked or not.
      close();
    }
  }
}
