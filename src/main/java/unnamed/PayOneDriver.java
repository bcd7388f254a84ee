/*
 * Builds a card-terminal payment driver from TerminalConfig keys and creates one PayOneProtocol
 * that every handler from createHandler shares. Each PayOneTransaction reads the driver's
 * protocol, logger, printer, offline and printOnEcr fields directly. These fields are set once in
 * the constructor and never change. The remaining overrides report fixed capability flags.
 */
package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

class PayOneDriver implements PaymentProcess {
  /**
   * Used when PayOne_RS232ConnectString is absent, and passed unchanged to the serial port's open
   * call.
   */
  private static String defaultConnectString = "Port:COM1|Speed:BR__9600|Parity:PARITY_NONE|StopBits:STOPBITS_2|DataBits:DATABITS_8";
  final TerminalConfig settings;
  protected final Printer terminalInfo;
  protected final AppLogger logger;
  protected final PayOneProtocol protocol;
  protected final boolean offline;
  protected final boolean printOnEcr;

  PayOneDriver(TerminalConfig config, Printer printer, ISerialPort port, AppLogger parentLogger, boolean offline) {
    this.settings = config;
    this.terminalInfo = printer;
    // Child logger of the parent, tagged PON, shared with the protocol and terminal layers.
    this.logger = LoggerFactory.getLogger("PON", parentLogger);
    this.offline = offline;
    // Only the value RS232, in any letter case, selects the serial port; any other value,
    // including the Ethernet default, selects TCP.
    CommMedium medium = config.getString("PayOne_TypeConnection", "Ethernet").equalsIgnoreCase("RS232") ? CommMedium.SERIAL_PORT : CommMedium.ETHERNET;
    String connectString = config.getString("PayOne_RS232ConnectString", defaultConnectString);
    String host = config.getString("PayOne_IP", "192.168.0.100");
    int tcpPort = config.getInt("PayOne_Port", 20007);
    // Default of 180 seconds of silence before checkTimeout aborts; intermediate status messages
    // may replace it during an operation.
    int timeoutSec = config.getInt("PayOne_TimeoutSec", 180);
    int password = config.getInt("PayOne_Password", 0);
    String language = config.getString("PayOne_Language", "DE");
    boolean amountBlocked = config.getBoolean("PayOne_AmountOnTerminalBlocked", false);
    // Also read by each transaction to decide whether text blocks from the terminal are printed on
    // the ECR printer.
    this.printOnEcr = config.getBoolean("PayOne_PrintOnECR", false);
    this.protocol = new PayOneProtocol(this.logger, medium, port, connectString, host, tcpPort, timeoutSec, password, language, amountBlocked, this.printOnEcr);
  }

  @Override
  public TerminalHandler createHandler(CashierDisplay display) {
    // Each handler uses this driver's single protocol object, so every operation on one driver
    // runs with the same connection settings.
    return new PayOneTransaction(display, this);
  }

  @Override
  public void close() {
    if (this.protocol != null) {
      this.protocol.close();
    }

  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  public String getName() {
    return "PayOne";
  }

  @Override
  public String getCode() {
    return "PayOne";
  }

  @Override
  public boolean isSecure() {
    return false;
  }

  @Override
  public boolean isReadyForSale() {
    return true;
  }

  @Override
  public boolean isReadyForRefund() {
    return true;
  }

  @Override
  public boolean isPrinterOnly() {
    return false;
  }

  @Override
  public boolean isDemo() {
    return false;
  }

  @Override
  public boolean isOnlineOnly() {
    return true;
  }

  @Override
  public boolean isLegacy() {
    return false;
  }
}
