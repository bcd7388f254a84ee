package pl.com.galnolix.ikw.main;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import unnamed.AppLogger;
import unnamed.DeviceDescriptor;
import unnamed.LoggerFactory;
import unnamed.RateSource;
import unnamed.RateStore;
import unnamed.RateStoreFactory;
import unnamed.SpotPriceScheduler;

/**
 * The importer: java pl.com.galnolix.ikw.main.ImporterApp conf/importer.conf. Reads the
 * configuration, opens the log and the shop database ([Database]) and runs each import task once,
 * one after another; with [ORLEN] Url it then imports the spot fuel prices daily.
 */
public final class ImporterApp {

	private static DeviceDescriptor config;
	private static AppLogger logger = LoggerFactory.getRootLogger();
	private static RateStore database;

	private ImporterApp() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Użycie: ImporterApp <plik konfiguracji>");
			System.exit(2);
		}
		config = new DeviceDescriptor(Paths.get(args[0]));
		logger = LoggerFactory.createLogger("importer", config.getString("Application", "LogDirectory", "log"));
		database = RateStoreFactory.create(config.getString("Database", "Server", "localhost"),
				config.getString("Database", "Database", ""), config.getString("Database", "UserName", ""),
				config.getString("Database", "Password", ""), config.getInt("Database", "Port", 0), logger);
		List<Runnable> tasks = new ArrayList<>();
		tasks.add(new RateSource().createFetchTask());
		for (Runnable task : tasks) {
			task.run();
		}
		String spotUrl = config.getString("ORLEN", "Url", "");
		if (!spotUrl.isEmpty()) {
			new SpotPriceScheduler(spotUrl, config.getString("ORLEN", "FuelIdMap", ""), logger).onStart();
		}
	}

	public static DeviceDescriptor getConfig() {
		return config;
	}

	public static RateStore getDatabase() {
		return database;
	}

	/** Whether the spot-price import is licensed: the Petrol module of the shop database. */
	public static boolean isSpotImportLicensed() {
		return database.isPetrolImportEnabled();
	}

	public static void logInfo(String message) {
		logger.log(Level.INFO, message);
	}

	public static void logError(String message, Throwable t) {
		logger.log(Level.SEVERE, message, t);
	}
}
