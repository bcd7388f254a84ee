/*
 * Static helpers that PosBridge uses to build its collaborators: a file logger in a newly created
 * log folder, the loaded configuration and its named sections, and a fiscal printer whose serial
 * port depends on the connection type. Paths are joined by plain concatenation, so directory
 * arguments must already end with a separator.
 */
package pl.com.galnolix.jni;

import java.io.File;
import java.util.logging.Level;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.serialport.SerialPortFactory;

import unnamed.AppLogger;
import unnamed.CardServiceDefaults;
import unnamed.ConfigFactory;
import unnamed.DeviceDescriptor;
import unnamed.FiscalPrinterApi;
import unnamed.FiscalPrinterException;
import unnamed.LoggerException;
import unnamed.LoggerFactory;
import unnamed.ReceiptData;
import unnamed.ReceiptResult;
import unnamed.SoapTransportOptions;
import unnamed.TerminalConfig;
import unnamed.TransactionException3;

public class PosFactory
{
	public static ISerialPort createSerialPort(final String programPath) throws ESerialPortException
	{
		return SerialPortFactory.create(programPath);
	}

	public static ISerialPort createDefaultSerialPort()
	{
		return SerialPortFactory.createDefault();
	}

	protected static AppLogger createLogger(final String logPath, final String logName)
			throws LoggerException
	{
		// mkdir creates only the last folder and returns false without error when the folder
		// already exists, and its result is ignored here.
		new File(logPath).mkdir();

		return LoggerFactory.createFileLogger("pl.com.galnolix.jni.log", logPath + logName, 2097152, 64, Level.ALL);
	}

	protected static DeviceDescriptor openConfigFile(final String dirName, final String fileName)
	{
		return ConfigFactory.load(dirName + fileName);
	}

	protected static TerminalConfig getConfigSection(final DeviceDescriptor configFile, final String sectionName)
	{
		return ConfigFactory.getSection(configFile, sectionName);
	}

	protected static FiscalPrinterApi createFiscalPrinter(
			final ProgramSettings settings,
			final String printerType,
			final String connectionType,
			final TerminalConfig config,
			final AppLogger logger)
			throws ESerialPortException, FiscalPrinterException
	{
		ISerialPort serialPort;

		// The match is exact and case-sensitive, so RS232 builds the port from the program path
		// and any other value, such as rs232, gets the default port.
		if (connectionType.equals("RS232"))
		{
			serialPort = createSerialPort(settings.getProgramPath());
		}
		else
		{
			serialPort = createDefaultSerialPort();
		}

		// The same configuration section is passed for both configuration arguments.
		return ReceiptResult.createFiscalPrinter(
				printerType,
				config,
				config,
				logger,
				serialPort,
				false,
				null,
				true,
				null,
				false,
				null);
	}

	public static ReceiptData createPaymentService(
			final String paymentType,
			final FiscalPrinterApi fiscalPrinter) throws TransactionException3
	{
		// A new SoapTransportOptions is built on each call, so each service gets its own options
		// instance.
		return CardServiceDefaults.createPaymentService(fiscalPrinter, paymentType, new SoapTransportOptions());
	}
}
