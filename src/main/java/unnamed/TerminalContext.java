package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import com.fazecast.jSerialComm.SerialPort;

/**
 * The First Data card-payment service: the terminal's serial channel (FirstData_Port,
 * FirstData_BaudRate, FirstData_TimeoutSec), its merchant and terminal ids, the cash-back and
 * mobile-wallet settings, the slip printers and the day-report folder, for the transactions it
 * creates.
 */
class TerminalContext implements PaymentProcess {
	final MessageChannel connection;
	final AppLogger logger;
	final AppLogger reportLogger;
	final boolean sessionSettings;
	final AtomicBoolean ready = new AtomicBoolean(true);
	final int timeoutSettings;
	final String merchantId;
	final String terminalId;
	final boolean cashBackEnabled;
	final boolean mobileWalletEnabled;
	final String reportSettings = "First Data";
	final String reportPath;
	final Printer printer;
	final Printer scoPrinter;
	final CashierMode mode = CashierMode.ORGINAL_ONLY;

	TerminalContext(TerminalConfig config, Printer printer, AppLogger logger, AppLogger reportLogger, boolean debug, String reportPath) {
		this.logger = LoggerFactory.getLogger("FirstData", logger);
		this.reportLogger = reportLogger != null ? reportLogger : this.logger;
		this.timeoutSettings = config.getInt("FirstData_TimeoutSec", 60) * 1000;
		this.connection = new MessageChannel(config.getString("FirstData_Port", "COM1"), this.logger,
				config.getInt("FirstData_BaudRate", 115200), 8, SerialPort.NO_PARITY, SerialPort.ONE_STOP_BIT, 65536, timeoutSettings);
		this.sessionSettings = debug;
		this.merchantId = config.getString("FirstData_MerchantId", "");
		this.terminalId = config.getString("FirstData_TerminalId", "");
		this.cashBackEnabled = config.getBoolean("FirstData_CashBack", false);
		this.mobileWalletEnabled = config.getBoolean("FirstData_MobileWallet", false);
		this.printer = printer;
		this.scoPrinter = printer;
		this.reportPath = reportPath;
	}

	@Override
	public TerminalHandler createHandler(CashierDisplay display) {
		return new TransactionHandler(display, this);
	}

	boolean isReady() {
		return ready.get();
	}

	@Override
	public void close() {
		connection.close();
	}

	@Override
	public String getCode() {
		return "FirstData";
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean supportsRefund() {
		return true;
	}

	@Override
	public boolean supportsCashBack() {
		return cashBackEnabled;
	}

	@Override
	public boolean supportsDayReport() {
		return true;
	}

	@Override
	public boolean supportsLastTransaction() {
		return true;
	}
}
