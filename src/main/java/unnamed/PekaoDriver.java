/*
 * Sets up a card-terminal payment driver that talks over a serial port. It adds a trailing
 * separator to the working directory, loads a stored key from that directory when encryption is
 * active, and builds a TerminalProtocol and a ReceiptHandler that are wired to each other and to
 * that key. Each TerminalTransaction created by createHandler shares this driver and reads its
 * directory, logger, sendAck flag, protocol and key. A transaction may replace the key after
 * pairing. The capability methods return fixed answers.
 */
package unnamed;

import java.io.File;
import java.util.logging.Level;

import pl.com.galnolix.serialport.ISerialPort;

class PekaoDriver implements PaymentProcess {

    final String directory;
    final AppLogger logger;
    final boolean sendAck;

    /**
     * Assigned once in the constructor; isReady and close still check it for null before use.
     */
    TerminalProtocol protocol;
    final ReceiptHandler handler;
    /**
     * Stays null when encryption is inactive, and may also be null or empty if nothing was loaded.
     * TerminalTransaction overwrites it after a completed pairing, so it is not final.
     */
    byte[] secretKey;

    PekaoDriver(String directory, String readerType, ISerialPort port, AppLogger logger, Printer printer, String deviceName, boolean sendAck, boolean isEncryptionActive) {

        // Later code uses the directory as a path prefix, so "/data" becomes "/data/"; a directory
        // that already ends with the separator is kept as is.
        if (!directory.endsWith(File.separator)) {
            this.directory = directory + File.separator;
        } else {
            this.directory = directory;
        }

        this.logger = LoggerFactory.getLogger("PKO", logger);
        this.sendAck = sendAck;

        if (isEncryptionActive) {
            this.secretKey = MessageCodec.loadKey(this.directory);
        }

        // Only the key length or the key state is logged, never the key bytes. A failure while
        // building a log line is logged in turn, so it cannot stop construction.
        try {
            if (!isEncryptionActive) {
                this.logger.log(Level.FINE, String.format("PEKAO_PARAMS[ENCRYPTION_DISABLED]"));
            } else if (secretKey == null || secretKey.length <= 0) {
                this.logger.log(Level.FINE, String.format("PEKAO_PARAMS[]"));
            } else {
                this.logger.log(Level.FINE, String.format("PEKAO_PARAMS[" + secretKey.length + "]"));
            }
        } catch (Exception e) {
            this.logger.log(Level.FINE, String.format("PEKAO_PARAMS[" + e.getMessage() + "]"));
        }

        protocol = new TerminalProtocol(ProtocolVersion.VERSION_160, readerType, this.logger, port, deviceName, FramingMode.SEPARATE, CharsetId.ISO_8859_2);
        this.handler = new ReceiptHandler(printer, protocol, CharsetId.WINDOWS, this.directory);

        // Called even when secretKey is null, so the protocol always receives whatever key state
        // the driver holds.
        protocol.setKey(secretKey);
        protocol.setReceiptHandler(handler);
    }

    @Override
    public TerminalHandler createHandler(CashierDisplay display) {
        return new TerminalTransaction(display, this);
    }

    /** Ready when no transaction is running on the link. */
    boolean isReady() {
        // Returns false while a transaction holds the link, because exchangeMessages sets busy for
        // its whole run.
        return protocol != null && !protocol.isBusy();
    }

    @Override
    public void close() {
        if (protocol != null) {
            protocol.release(false);
        }
    }

    @Override
    public boolean supportsCashBack() {
        return false;
    }

    @Override
    public boolean supportsDayReport() {
        return true;
    }

    @Override
    public boolean supportsMenu() {
        return true;
    }

    @Override
    public boolean supportsPairing() {
        return true;
    }

    @Override
    public boolean supportsLastTransaction() {
        return false;
    }

    @Override
    public boolean supportsPartialPayment() {
        return true;
    }

    @Override
    public boolean supportsRefund() {
        return true;
    }

    @Override
    public boolean supportsReversal() {
        return false;
    }

    @Override
    public boolean supportsVoid() {
        return false;
    }

    @Override
    public String getDescription() {
        return "Pekao S.A. (terminale Ingenico iCT220, VeriFone Vx520)";
    }

    @Override
    public String getId() {
        return "PEKAO";
    }
}
