package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * Builds the fiscal printer driver named in the configuration ([FiscalPrinter] PrimaryPrinter).
 * "SpoofFiscalPrinter" writes to a file instead of a device; any other name is the class name of a
 * driver in this package with a constructor (config, currentConfig, logger, port) or (config,
 * currentConfig, logger, port, header).
 */
public class ReceiptResult
{
	public static final String SPOOF_PRINTER = "SpoofFiscalPrinter";

	/**
	 * @param secondary the secondary printer (its own spool file for the spoof printer)
	 * @param header shop data for drivers that print their own header, may be null
	 * @param fiscalMode false prints in training mode
	 * @param deviceLogger the driver's own log, or null to use logger
	 * @param checkOnStart check the connection before returning the driver
	 * @param outputFolder the spoof printer's folder, or null for "log" in the working folder
	 */
	public static FiscalPrinterApi createFiscalPrinter(
			final String printerType,
			final TerminalConfig config,
			final TerminalConfig currentConfig,
			final AppLogger logger,
			final ISerialPort serialPort,
			final boolean secondary,
			final Customer header,
			final boolean fiscalMode,
			final AppLogger deviceLogger,
			final boolean checkOnStart,
			final String outputFolder) throws FiscalPrinterException
	{
		if (printerType == null || printerType.trim().isEmpty())
			throw new FiscalPrinterException("Nie wybrano typu drukarki fiskalnej");
		final AppLogger log = deviceLogger != null ? deviceLogger : logger;
		final FiscalPrinterApi printer;
		if (printerType.trim().equals(SPOOF_PRINTER))
		{
			printer = new SpoofFiscalPrinter(currentConfig, log, outputFolder != null ? outputFolder : "log", secondary, fiscalMode);
		}
		else
		{
			printer = createDriver(printerType.trim(), config, currentConfig, log, serialPort, header);
		}
		if (checkOnStart)
		{
			try
			{
				printer.checkConnection();
			}
			catch (FiscalPrinterException ex)
			{
				printer.close();
				throw ex;
			}
		}
		return printer;
	}

	private static FiscalPrinterApi createDriver(final String name, final TerminalConfig config,
			final TerminalConfig currentConfig, final AppLogger logger, final ISerialPort port, final Customer header)
			throws FiscalPrinterException
	{
		final Class<?> type;
		try
		{
			type = Class.forName(ReceiptResult.class.getPackageName() + "." + name);
		}
		catch (ClassNotFoundException | LinkageError ex)
		{
			throw new FiscalPrinterException("Nieznany typ drukarki fiskalnej: " + name);
		}
		if (!FiscalPrinterApi.class.isAssignableFrom(type))
			throw new FiscalPrinterException("Nieznany typ drukarki fiskalnej: " + name);
		try
		{
			try
			{
				final Constructor<?> c = type.getConstructor(TerminalConfig.class, TerminalConfig.class, AppLogger.class, ISerialPort.class);
				return (FiscalPrinterApi) c.newInstance(config, currentConfig, logger, port);
			}
			catch (NoSuchMethodException ex)
			{
				final Constructor<?> c = type.getConstructor(TerminalConfig.class, TerminalConfig.class, AppLogger.class, ISerialPort.class, Customer.class);
				return (FiscalPrinterApi) c.newInstance(config, currentConfig, logger, port, header);
			}
		}
		catch (InvocationTargetException ex)
		{
			final Throwable cause = ex.getCause();
			if (cause instanceof FiscalPrinterException)
				throw (FiscalPrinterException) cause;
			throw new FiscalPrinterException("Błąd tworzenia drukarki " + name + ": " + cause, cause);
		}
		catch (ReflectiveOperationException ex)
		{
			throw new FiscalPrinterException("Drukarki " + name + " nie można utworzyć: " + ex, ex);
		}
	}

	/** The outcome of a printout that hands nothing more back. */
	public static PrintResult create()
	{
		return new PrintResult() {
		};
	}

	/** Nothing printed. */
	public static PrintedDocument emptyPrintout()
	{
		return new PrintedDocument("", null);
	}
}
