/*
 * Turns payment operations into command messages for PayOneTerminal and tracks how long the
 * terminal has been silent. open must run first, because it opens the link and resets the limit
 * that checkTimeout compares against lastActivity. Language selection and registration each send a
 * command and wait for a Completion reply before acknowledging it. authorize, refund, endOfDay and
 * repeatReceipt only send their command and leave later replies to the caller's receive loop. Both
 * sendMessage and each valid receive refresh lastActivity.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.utilities.numbers.INumber;

public class PayOneProtocol {
  private final AppLogger logger;
  private final PayOneTerminal terminal;
  private final int timeoutSec;
  private final int password;
  private final String language;
  private final boolean amountBlocked;
  private final boolean printOnEcr;
  /**
   * Starts at timeoutSec on open and can be replaced by the terminal through applyStatusTimeout.
   */
  private int currentTimeoutSec;
  /**
   * Time of the last successful send or valid received message, in milliseconds since the epoch.
   */
  private long lastActivity = 0L;

  public PayOneProtocol(AppLogger logger, CommMedium medium, ISerialPort port, String connectString, String host, int tcpPort, int timeoutSec, int password, String language, boolean amountBlocked, boolean printOnEcr) {
    this.terminal = new PayOneTerminal(logger, medium, port, connectString, host, tcpPort);
    this.logger = logger;
    this.timeoutSec = timeoutSec;
    this.password = password;
    this.language = language;
    this.amountBlocked = amountBlocked;
    this.printOnEcr = printOnEcr;
  }

  public void open() throws TransactionException3 {
    if (this.terminal != null) {
      this.terminal.open();
    }

    this.currentTimeoutSec = this.timeoutSec;
  }

  public void close() {
    if (this.terminal != null) {
      this.terminal.close();
    }

  }

  public void checkTimeout() throws TransactionException3 {
    // Example: with a 180-second limit, the check throws once 180000 ms have passed since the last
    // activity; invalid or empty reads do not count as activity.
    if (System.currentTimeMillis() - this.lastActivity >= (long)(this.currentTimeoutSec * 1000)) {
      throw new TransactionException3(Messages3.getBundle().getString("TPayOneProtocol.Przeroczono_czas_komunikacji"));
    }
  }

  public void applyStatusTimeout(ApduMessage message) {
    // the second data byte holds the new timeout in minutes
    if (message.getCommand() == 1279 && message.getData().length >= 2) {
      // Example: a data[1] of 3 sets the limit to 180 seconds; the mask keeps byte values above
      // 127 positive.
      this.currentTimeoutSec = (message.getData()[1] & 255) * 60;
    }

  }

  public void selectLanguage() throws TransactionException3, ResultException {
    // Languages other than DE, EN and PL leave languageCode null, so nothing is sent.
    if (this.language != null && !this.language.isBlank()) {
      byte[] languageCode = null;
      if (this.language.equalsIgnoreCase("DE")) {
        languageCode = ThreadUtils.hexToBytes("00");
      }

      if (this.language.equalsIgnoreCase("EN")) {
        languageCode = ThreadUtils.hexToBytes("01");
      }

      if (this.language.equalsIgnoreCase("PL")) {
        languageCode = ThreadUtils.hexToBytes("0A");
      }

      if (languageCode != null) {
        byte[] command = new byte[]{8, 48};
        byte[] data = ThreadUtils.concat(new byte[][]{languageCode});
        this.logger.log(Level.INFO, "   [Select Language]");
        this.sendMessage(new ApduMessage(command, data));

        ApduMessage response;
        // Invalid messages and messages with another command are skipped; the loop ends only on a
        // Completion (1551) or when checkTimeout throws.
        do {
          response = this.receive();
          this.checkTimeout();
        } while(!response.isValid() || response.getCommand() != 1551);

        this.logger.log(Level.INFO, "   [Completion]");
        this.sendAck();
      }
    }

  }

  public void register() throws TransactionException3, ResultException {
    // Builds the config byte. The bit values 8 and 128 are always set, 2 is added when printing on
    // the ECR, and 16 when the amount is blocked on the terminal. With printing only, this gives
    // 2|8|128 = 138.
    byte config = 0;
    if (this.printOnEcr) {
      config = (byte)(config | 2);
    }

    config = (byte)(config | 8);
    if (this.amountBlocked) {
      config = (byte)(config | 16);
    }

    config = (byte)(config | 128);
    // The password goes out as the three bytes from toBcd, after a round trip through hex text.
    byte[] passwordBytes = ThreadUtils.hexToBytes(ThreadUtils.bytesToHex(ThreadUtils.toBcd(this.password, 3)));
    byte[] configBytes = new byte[]{config};
    byte[] command = new byte[]{6, 0};
    byte[] data = ThreadUtils.concat(new byte[][]{passwordBytes, configBytes});
    this.logger.log(Level.INFO, "   [Registration]");
    this.sendMessage(new ApduMessage(command, data));

    ApduMessage response;
    do {
      response = this.receive();
      this.checkTimeout();
    } while(!response.isValid() || response.getCommand() != 1551);

    this.logger.log(Level.INFO, "   [Completion]");
    this.sendAck();
  }

  public void authorize(INumber amount, INumber cashBack) throws TransactionException3, ResultException {
    INumber total = amount;
    INumber extra = cashBack;
    byte[] cashBackBytes = new byte[0];
    // A null, zero or negative cash back sends the plain amount with no extra record.
    if (cashBack != null && cashBack.isPositive()) {
      // The terminal gets the sum as the amount and the cash back separately: 12.34 plus 5.00 goes
      // out as 17.34, with 5.00 in tag 1F25 wrapped in tag 06.
      total = amount.add(cashBack);
      Tlv cashBackTlv = new Tlv(new byte[]{31, 37}, ThreadUtils.toBcd(ByteUtils.toMinorUnits(extra), 6));
      Tlv container = new Tlv(new byte[]{6}, cashBackTlv.toBytes());
      cashBackBytes = container.toBytes();
    }

    // The amount field is the byte 04 followed by six toBcd bytes of the amount in minor units.
    byte[] amountBytes = ThreadUtils.hexToBytes("04" + ThreadUtils.bytesToHex(ThreadUtils.toBcd(ByteUtils.toMinorUnits(total), 6)));
    byte[] command = new byte[]{6, 1};
    byte[] data = ThreadUtils.concat(new byte[][]{amountBytes, cashBackBytes});
    this.logger.log(Level.INFO, "   [Authorization]");
    this.sendMessage(new ApduMessage(command, data));
  }

  public void refund(INumber amount) throws TransactionException3, ResultException {
    byte[] passwordBytes = ThreadUtils.hexToBytes(ThreadUtils.bytesToHex(ThreadUtils.toBcd(this.password, 3)));
    byte[] amountBytes = ThreadUtils.hexToBytes("04" + ThreadUtils.bytesToHex(ThreadUtils.toBcd(ByteUtils.toMinorUnits(amount), 6)));
    // Unlike authorize, a refund sends the password before the amount.
    byte[] command = new byte[]{6, 49};
    byte[] data = ThreadUtils.concat(new byte[][]{passwordBytes, amountBytes});
    this.logger.log(Level.INFO, "   [Refund]");
    this.sendMessage(new ApduMessage(command, data));
  }

  public void endOfDay() throws TransactionException3, ResultException {
    byte[] passwordBytes = ThreadUtils.hexToBytes(ThreadUtils.bytesToHex(ThreadUtils.toBcd(this.password, 3)));
    byte[] command = new byte[]{6, 80};
    byte[] data = ThreadUtils.concat(new byte[][]{passwordBytes});
    this.logger.log(Level.INFO, "   [End Of Day]");
    this.sendMessage(new ApduMessage(command, data));
  }

  public void repeatReceipt() throws TransactionException3, ResultException {
    byte[] passwordBytes = ThreadUtils.hexToBytes(ThreadUtils.bytesToHex(ThreadUtils.toBcd(this.password, 3)));
    byte[] command = new byte[]{6, 32};
    byte[] data = ThreadUtils.concat(new byte[][]{passwordBytes});
    this.logger.log(Level.INFO, "   [Repeat Receipt]");
    this.sendMessage(new ApduMessage(command, data));
  }

  public void sendAck() throws TransactionException3 {
    // Carries no data and waits for no reply at this level; on the serial link the terminal layer
    // still waits for its one-byte ACK.
    byte[] command = new byte[]{-128, 0};
    byte[] data = new byte[0];
    ApduMessage message = new ApduMessage(command, data);
    this.terminal.send(message);
  }

  public ApduMessage receive() {
    ApduMessage message = this.terminal.receive();
    // Only valid messages refresh lastActivity, so a run of empty reads still ends in a timeout.
    if (message.isValid()) {
      this.lastActivity = System.currentTimeMillis();
    }

    return message;
  }

  private ApduMessage sendMessage(ApduMessage message) throws TransactionException3, ResultException {
    this.terminal.send(message);
    ApduMessage response = this.terminal.receive();
    // Only the immediate response is checked here; later messages of the operation are read
    // through receive.
    ResultException.throwIfError(response);
    this.lastActivity = System.currentTimeMillis();
    return message;
  }
}
