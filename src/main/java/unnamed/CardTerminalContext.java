package unnamed;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Settings and services of the TLV serial card terminal that CardPaymentProcessor drives: the port,
 * the merchant lines sent with each payment, the loggers and the receipt printer with its settings.
 */
public class CardTerminalContext {

	public final String portNumber;
	public final int baudRate;
	public final int dataBits;
	public final int parity;
	public final int stopBits;
	public final int ioBufLength;
	public final int readTimeoutMillis;

	/** Whether the cashier is asked for a cash-back amount. */
	public final boolean maxCashBackAmount;
	public final String merchantLine1;
	public final String merchantLine2;

	public final AppLogger logger;
	/** Log that receives the day reports and declined transactions. */
	public final AppLogger reportLogger;

	public final Printer printer;
	public final ReceiptData printerSettings;
	public final CashierMode receiptSettings;
	/** Whether a declined transaction is printed as an error slip. */
	public final boolean declineSettings;
	public final String reportSettings;
	public final String reportOutput;

	public CardTerminalContext(String portNumber, int baudRate, int dataBits, int parity, int stopBits,
			int ioBufLength, int readTimeoutMillis, boolean maxCashBackAmount, String merchantLine1,
			String merchantLine2, AppLogger logger, AppLogger reportLogger, Printer printer,
			ReceiptData printerSettings, CashierMode receiptSettings, boolean declineSettings,
			String reportSettings, String reportOutput) {
		this.portNumber = portNumber;
		this.baudRate = baudRate;
		this.dataBits = dataBits;
		this.parity = parity;
		this.stopBits = stopBits;
		this.ioBufLength = ioBufLength;
		this.readTimeoutMillis = readTimeoutMillis;
		this.maxCashBackAmount = maxCashBackAmount;
		this.merchantLine1 = merchantLine1;
		this.merchantLine2 = merchantLine2;
		this.logger = logger;
		this.reportLogger = reportLogger;
		this.printer = printer;
		this.printerSettings = printerSettings;
		this.receiptSettings = receiptSettings;
		this.declineSettings = declineSettings;
		this.reportSettings = reportSettings;
		this.reportOutput = reportOutput;
	}

	/** True when the terminal's serial port is present on this machine. */
	public boolean isConnected() {
		if (portNumber == null || portNumber.isEmpty()) {
			return false;
		}
		for (SerialPort port : SerialPort.getCommPorts()) {
			if (port.getSystemPortName().equalsIgnoreCase(portNumber)
					|| port.getSystemPortPath().equalsIgnoreCase(portNumber)) {
				return true;
			}
		}
		return false;
	}
}
