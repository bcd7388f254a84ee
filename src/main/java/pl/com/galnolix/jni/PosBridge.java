/*
 * Connects caller-supplied program settings to the fiscal printer and the card-payment terminal.
 * setSetting fills ProgramSettings, then initialize opens the log and pcpos7.conf under the
 * program path, reads the printer and payment types, and builds the printer before the terminal
 * that receives it. processConfiguration2 reloads the application configuration and runs
 * initialize again. Failures are logged when a logger exists and rethrown as a plain Exception.
 */
package pl.com.galnolix.jni;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

import unnamed.AppLogger;
import unnamed.CharsetId;
import unnamed.DeviceDescriptor;
import unnamed.FiscalPrinterApi;
import unnamed.PaymentTerminal;
import unnamed.TerminalConfig;
import unnamed.ThreadUtils;

public class PosBridge
{
	public void setSetting(final String parameterName, final String parameterValue)
	{
		settings.setParameter(parameterName, parameterValue);
	}

	public void initialize() throws Exception
	{
		try
		{
			// Closing any devices from an earlier call first lets initialize run repeatedly, as
			// processConfiguration2 does.
			shutdown();

			// getProgramPath always ends with a separator, so Logi\\ becomes a subfolder of the
			// program folder.
			logger = PosFactory.createLogger(settings.getProgramPath() + "Logi\\", "pcpos7_");
			logger.log(Level.INFO, "Inicjalizacja");

			configFile = PosFactory.openConfigFile(settings.getProgramPath(), "pcpos7.conf");
			printerConfig = PosFactory.getConfigSection(configFile, "PrimaryFiscalPrinterParams");
			paymentConfig = PosFactory.getConfigSection(configFile, "UposEft");

			final String connectionType = configFile.getString("PrimaryFiscalPrinterParams", "ConnectionType", "RS232");

			printerType = configFile.getString("FiscalPrinter", "PrimaryPrinter", "SpoofFiscalPrinter");
			paymentType = configFile.getString("Application", "CardPayment", "None");

			logger.log(Level.INFO, "NIP: " + settings.getNip());
			logger.log(Level.INFO, "Numer sklepu: " + settings.getShopNumber());
			logger.log(Level.INFO, "Numer stanowiska: " + settings.getWorkstation());
			logger.log(Level.INFO, "Numer licencji: " + settings.getLicenseNumber());
			logger.log(Level.INFO, "Typ programu: " + settings.getProgramType());
			logger.log(Level.INFO, "Wersja PCM: " + settings.getProgramVersion());
			logger.log(Level.INFO, "Wersja PC-Pos7: " + AppLauncher.getVersion());

			logger.log(Level.INFO, "Drukarka: " + printerType);
			logger.log(Level.INFO, "Serwis płatniczy: " + paymentType);

			// The printer has to exist first, because the terminal's initialize takes it as an
			// argument.
			fiscalPrinter = PosFactory.createFiscalPrinter(
					settings,
					printerType,
					connectionType,
					printerConfig,
					logger);

			paymentTerminal = new PaymentTerminal();

			paymentTerminal.initialize(
					settings,
					paymentType,
					fiscalPrinter,
					paymentConfig,
					logger);
		}
		catch(Exception ex)
		{
			// logger is still null when the failure happened before or inside createLogger, or
			// after shutdown cleared it.
			if (logger != null)
			{
				logger.log(Level.SEVERE, "Błąd podczas inicjalizacji", ex);
			}

			// Only the message, converted from UTF-8 to ASCII, is passed on, and the original
			// exception is not attached as a cause.
			throw new Exception(ThreadUtils.convert(ex.getLocalizedMessage(), CharsetId.UTF8, CharsetId.ASCII));
		}
	}

	public void shutdown()
	{
		if (this.fiscalPrinter != null)
		{
			this.fiscalPrinter.close();
		}

		if (this.paymentTerminal != null)
		{
			this.paymentTerminal.close();
		}

		this.logger = null;
	}

	public void processConfiguration2() throws Exception
	{
		try
		{
			// Needs a prior successful initialize, because logger is set only there and shutdown
			// clears it.
			logger.log(Level.INFO, "-> processConfiguration()");

			AppLauncher.loadConfiguration(settings.getProgramPath() + "pcpos7.conf");
			// Runs after the reload, so the devices are closed and rebuilt from the freshly loaded
			// configuration.
			initialize();

			logger.log(Level.INFO, "<- processConfiguration()");
		}
		catch (Exception ex)
		{
			if (logger != null)
			{
				logger.log(Level.INFO, "<-! processConfiguration()", ex);
			}

			throw new Exception(ThreadUtils.convert(ex.getLocalizedMessage(), CharsetId.UTF8, CharsetId.ASCII));
		}
	}

	private DeviceDescriptor configFile;
	/**
	 * Created eagerly, so setSetting works before initialize.
	 */
	private ProgramSettings settings = new ProgramSettings();
	private AppLogger logger;
	private TerminalConfig printerConfig;
	private TerminalConfig paymentConfig;

	private String printerType;
	private String paymentType;

	private FiscalPrinterApi fiscalPrinter;
	private PaymentTerminal paymentTerminal;
}
