package unnamed;

import com.fazecast.jSerialComm.SerialPort;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * Builds the PeP card service: the TLV terminal on a serial port (PeP_Port, PeP_BaudRate) that
 * CardPaymentProcessor drives, with its slips on the given printers and its day reports in the
 * reports folder. PeP_CashBack asks for cash-back, PeP_TimeoutSec bounds each read.
 */
public class PePDriverFactory
{
	public static PaymentProcess create(ISerialPort sp, TerminalConfig config, Printer printer, ReceiptData rcp, AppLogger logger,
			AppLogger reportLog, boolean debug, String reportsDir, SoapTransportOptions options, boolean offline, String appName,
			String appBuild)
	{
		final CardTerminalContext context = new CardTerminalContext(config.getString("PeP_Port", "COM1"),
				config.getInt("PeP_BaudRate", 115200), 8, SerialPort.NO_PARITY, SerialPort.ONE_STOP_BIT, 4096,
				config.getInt("PeP_TimeoutSec", 60) * 1000, config.getBoolean("PeP_CashBack", false),
				config.getString("PeP_MerchantLine1", ""), config.getString("PeP_MerchantLine2", ""), logger,
				reportLog != null ? reportLog : logger, printer != null ? printer : rcp, rcp, CashierMode.ORGINAL_ONLY, true,
				appName, reportsDir);
		return new PaymentProcess()
		{
			@Override
			public TerminalHandler createHandler(CashierDisplay display)
			{
				return new CardPaymentProcessor(display, context);
			}

			@Override
			public void close()
			{
			}

			@Override
			public String getCode()
			{
				return "PeP";
			}

			@Override
			public boolean isEnabled()
			{
				return true;
			}

			@Override
			public boolean supportsRefund()
			{
				return true;
			}

			@Override
			public boolean supportsCashBack()
			{
				return context.maxCashBackAmount;
			}

			@Override
			public boolean supportsDayReport()
			{
				return true;
			}

			@Override
			public boolean supportsLastTransaction()
			{
				return true;
			}

			@Override
			public boolean supportsReversal()
			{
				return true;
			}
		};
	}
}
