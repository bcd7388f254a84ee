package unnamed;

/**
 * The eService card-payment service: the terminal link (eService2_IP, eService2_Port,
 * eService2_TimeoutSec), the slip and report printers and the cash-back and report-prompt settings,
 * for the transactions it creates.
 */
class TerminalContext2 implements PaymentProcess {
	final AppLogger log;
	final EServiceConnection connection;
	final Printer printer;
	final Printer secondaryPrinter;
	final Printer reportPrinter;
	final CashierMode session = CashierMode.ORGINAL_ONLY;
	final boolean cashBackEnabled;
	final boolean noReportPrompt;
	final String reportSettings = "eService";
	private final boolean autologin;

	TerminalContext2(TerminalConfig config, Printer printer, AppLogger logger, boolean autologin) {
		this.log = LoggerFactory.getLogger("eService2", logger);
		this.connection = new EServiceConnection(config.getString("eService2_IP", "192.168.0.100"), config.getInt("eService2_Port", 3000),
				config.getInt("eService2_TimeoutSec", 30) * 1000, log);
		this.printer = printer;
		this.secondaryPrinter = printer;
		this.reportPrinter = printer;
		this.cashBackEnabled = config.getBoolean("eService2_CashBack", false);
		this.noReportPrompt = config.getBoolean("eService2_NoReportPrompt", false);
		this.autologin = autologin;
	}

	@Override
	public TerminalHandler createHandler(CashierDisplay display) {
		return new TransactionProcessor(display, this);
	}

	boolean isReady() {
		return autologin;
	}

	@Override
	public void close() {
		connection.finish();
	}

	@Override
	public String getCode() {
		return "eService2";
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
