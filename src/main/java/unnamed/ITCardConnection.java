/*
 * Holds terminal connection settings that are read once from TerminalConfig at construction, with
 * defaults for missing keys, and reports fixed capability flags for a serial terminal.
 * createHandler passes this object to each new ITCardHandler. close shuts the shared serial port
 * only when one is present and open.
 */
package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

class ITCardConnection implements PaymentProcess {

	// RS232
	private static String DEFAULT_RS232_CONNECT_STRING = "Port:COM1|Speed:BR__9600|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8";
	final ISerialPort port;

	final TerminalConfig settings;
	final AppLogger logger;
	final int connectionType;
	final String rs232ConnectString;
	final String hostIp;
	final int hostPort;
	final int timeoutMs;
	final int responseTimeoutMs = 20 * 1000;
	final boolean logEnabled;
	
	ITCardConnection(ISerialPort port, TerminalConfig settings, AppLogger logger, boolean logEnabled) {
		this.port = port;
		this.settings = settings;
		// The given logger is wrapped under the "ITC" name rather than stored directly.
		this.logger = LoggerFactory.getLogger("ITC", logger);
		// Only the exact value "RS232" gives 0; any other string, including one that differs only
		// in case, gives 1.
		connectionType = settings.getString("ITC_TypeConnection", "RS232").equals("RS232") ? 0 : 1;
		rs232ConnectString = settings.getString("ITC_RS232ConnectString", DEFAULT_RS232_CONNECT_STRING);
		hostIp = settings.getString("ITC_HostIP", "127.0.0.1");
		hostPort = settings.getInt("ITC_PortIP", 4000);
		// The setting is in seconds, so the default of 60 becomes 60000 ms.
		timeoutMs = 1000 * settings.getInt("ITC_Timeout", 60);
		this.logEnabled = logEnabled;
	}

	@Override
	public TerminalHandler createHandler(CashierDisplay display) {
		return new ITCardHandler(display, this);
	}

	@Override
	public void close() {
		// A null port, or one that reports itself closed, makes close do nothing.
		if (port != null)
			if (port.isOpen())
				port.close();
	}

	@Override
	public boolean supportsRefund() {
		return false;
	}

	@Override
	public boolean supportsCashBack() {
		return true;
	}

	@Override
	public boolean supportsPairing() {
		return false;
	}

	@Override
	public boolean requiresPin() {
		return false;
	}

	@Override
	public String getModel() {
		return "ITCard VeriFone Vx 520";
	}

	@Override
	public String getName() {
		return "ITCard";
	}

	@Override
	public boolean supportsDayReport() {
		return false;
	}

	@Override
	public boolean supportsTips() {
		return false;
	}

	@Override
	public boolean isNetworkConnection() {
		return false;
	}

	@Override
	public boolean isSerialConnection() {
		return true;
	}

	@Override
	public boolean supportsContactless() {
		return false;
	}
}
