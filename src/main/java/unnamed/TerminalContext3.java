package unnamed;

import java.io.File;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * The FROB card-payment service: the terminal link, the pairing key kept in the card-data folder
 * and the cashier's cash-back question setting, for the transactions it creates.
 */
class TerminalContext3 implements PaymentProcess {
	final AppLogger logger;
	final TerminalProtocol connection;
	final String parameterStore;
	final boolean settings;
	byte[] frobParams;

	TerminalContext3(String directory, String readerType, ISerialPort port, AppLogger logger, Printer printer, String deviceName, boolean askCashBack) {
		this.parameterStore = directory.endsWith(File.separator) ? directory : directory + File.separator;
		this.logger = LoggerFactory.getLogger("FROB", logger);
		this.settings = askCashBack;
		this.frobParams = MessageCodec.loadKey(parameterStore);
		connection = new TerminalProtocol(ProtocolVersion.VERSION_100, readerType, this.logger, port, deviceName, FramingMode.SEPARATE, CharsetId.ISO_8859_2);
		connection.setKey(frobParams);
		connection.setReceiptHandler(new ReceiptHandler(printer, connection, CharsetId.WINDOWS, parameterStore));
	}

	@Override
	public TerminalHandler createHandler(CashierDisplay display) {
		return new TransactionHandler2(display, this);
	}

	boolean isReady() {
		return !connection.isBusy();
	}

	@Override
	public void close() {
		connection.release(false);
	}

	@Override
	public String getId() {
		return "Frob";
	}

	@Override
	public String getDescription() {
		return "FROB";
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
		return true;
	}

	@Override
	public boolean supportsCashBack() {
		return true;
	}
}
