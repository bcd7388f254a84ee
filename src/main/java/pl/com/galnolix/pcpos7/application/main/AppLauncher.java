package pl.com.galnolix.pcpos7.application.main;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import pl.com.galnolix.jni.ProgramSettings;
import pl.com.galnolix.keyboard.MsrKeyboardReader;
import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.serialport.SerialPortFactory;

import unnamed.AppLogger;
import unnamed.CashierLog;
import unnamed.ConfigFactory;
import unnamed.DataException;
import unnamed.DataModule;
import unnamed.DbConnection;
import unnamed.DeviceDescriptor;
import unnamed.EventJournal;
import unnamed.FiscalConfig;
import unnamed.FiscalPrinterApi;
import unnamed.LaunchException;
import unnamed.LoggerFactory;
import unnamed.MainWindow;
import unnamed.MemoryReporter;
import unnamed.AppContext;
import unnamed.MonitoringService;
import unnamed.MonitoringTypes;
import unnamed.OperatorData;
import unnamed.FleetOperation;
import unnamed.PaymentTerminal;
import unnamed.PepDeviceFactory;
import unnamed.PosConfig;
import unnamed.PosDialogs;
import unnamed.PosServices;
import unnamed.PrepaidDeviceRegistry;
import unnamed.PrepaidService;
import unnamed.PrinterService;
import unnamed.ReceiptResult;
import unnamed.TerminalConfig;

/**
 * Starts and stops the program. A launch reads pcpos7.conf, opens the log, the local database,
 * the fiscal printer and the card terminal; start() then opens the main window. One program runs
 * at a time, and its parts are reached through the static getters. Closing the main window shuts
 * the program down.
 */
public class AppLauncher {

	private static final License LICENSE = new License();

	static final String APPLICATION = "Application";
	static final String DATABASE = "LocalDatabase";
	static final String FISCAL_PRINTER = "FiscalPrinter";
	static final String PRINTER_PARAMS = "PrimaryFiscalPrinterParams";

	private static volatile AppLauncher instance;
	/** The configuration read last, by a launch or by loadConfiguration. */
	private static volatile DeviceDescriptor configuration;
	private static String version;

	private final File configFile;
	private final AppEdition edition;
	private final DeviceDescriptor config;
	private final PosConfig posConfig;
	private final File logFolder;
	private final AppLogger logger;
	private final CountDownLatch ended = new CountDownLatch(1);
	private RandomAccessFile lockFile;
	private FileLock lock;
	private DbConnection database;
	private FiscalPrinterApi fiscalPrinter;
	private PaymentTerminal cardTerminal;
	private FleetOperation fleetService;
	private MainWindow window;
	private MsrKeyboardReader cardReader;
	private MemoryReporter memoryReporter;
	private PosServices services;
	private PrinterService printerService;
	private FiscalConfig fiscalConfig;
	private CashierLog cashierLog;
	private PrepaidService prepaid;
	private PrepaidDeviceRegistry prepaidDevices;
	private OperatorData operatorData;
	private PosDialogs dialogs;
	private MonitoringService monitoring;
	private MonitoringTypes monitoringTypes;
	private unnamed.LoyaltySystem loyaltySystem;
	private unnamed.LoyaltyClient pepLoyalty;
	private unnamed.LoyaltyProvider loyaltyProvider;
	/** The last state of the M/platform service that its offline watch told, shown in the main window's status panel. */
	private volatile String loyaltyState;
	private SecondaryLoop waitLoop;
	private unnamed.SmartDeliveryTrackEngine deliveryTracking;
	private unnamed.RestimoRestHub deliveryOrders;

	private AppLauncher(final File configFile, final DeviceDescriptor config, final AppEdition edition, final AppLogger logger,
			final File logFolder) {
		this.configFile = configFile;
		this.config = config;
		this.edition = edition;
		this.logger = logger;
		this.logFolder = logFolder;
		this.posConfig = new PosConfig(config);
	}

	/** Launches the edition, opens the main window and returns when the program has ended. */
	public static void runEdition(final String configPath, final boolean exclusive, final AppEdition edition) throws LaunchException {
		launch(configPath, edition, exclusive);
		getInstance().start();
		getInstance().waitForEnd();
	}

	/** Like runEdition, with the edition named by the configuration ([Application] Edition, default PcPos7). */
	public static void runFromArgument(final String configPath) throws LaunchException {
		final DeviceDescriptor conf = readConfiguration(configPath);
		final String name = conf.getString(APPLICATION, "Edition", AppEdition.PcPos7.name()).trim();
		AppEdition edition = null;
		for (AppEdition e : AppEdition.values()) {
			if (e.name().equalsIgnoreCase(name)) {
				edition = e;
			}
		}
		if (edition == null) {
			throw new LaunchException("Nieznana edycja programu w pliku " + configPath + ": " + name, null);
		}
		runEdition(configPath, false, edition);
	}

	/**
	 * Launches the edition without opening the window (getInstance().start() does that). An
	 * exclusive launch fails while another program holds the lock file in the log folder.
	 */
	public static void startEditionFlagged(final String configPath, final AppEdition edition, final boolean exclusive)
			throws LaunchException {
		launch(configPath, edition, exclusive);
	}

	public static void startEdition(final String configPath, final AppEdition edition) throws LaunchException {
		launch(configPath, edition, false);
	}

	/** The running program; fails before a launch. */
	/** The program's licence; it refuses every option (see License). */
	public static License getLicense() {
		return LICENSE;
	}

	public static AppLauncher getInstance() {
		final AppLauncher current = instance;
		if (current == null) {
			throw new IllegalStateException("Program nie został uruchomiony");
		}
		return current;
	}

	/**
	 * Reads the configuration file again; getConfig() then gives it. A missing file is an error,
	 * since an empty configuration would silently drop every setting.
	 */
	public static void loadConfiguration(final String configPath) throws LaunchException {
		configuration = readConfiguration(configPath);
	}

	/** Opens the main window; a second call does nothing. Runs on the event thread. */
	public void start() {
		if (!EventQueue.isDispatchThread()) {
			runOnEventThread(this::start);
			return;
		}
		if (window != null || instance != this) {
			return;
		}
		final KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		if ("Keyboard".equals(config.getString("MagneticReader", "Type", "Keyboard"))) {
			cardReader = new MsrKeyboardReader(focus, new TerminalConfig(config, "MagneticReader"), logger);
			focus.addKeyEventDispatcher(cardReader);
			cardReader.enable();
		}
		window = new MainWindow(logger, edition, cardReader);
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {
				shutdown();
			}
		});
		window.setVisible(true);
		if (loyaltyState != null) {
			window.report(loyaltyState);
		}
		logger.log(Level.INFO, "Okno główne otwarte");
		getPetrolStation();
		startDelivery();
		startPlugin();
	}

	/**
	 * With [Application] DeliveryTracking the drivers and delivery orders are kept in step with the
	 * delivery service of [SmartDeliveryTrack] (BaseUrl, Token, LocationId); with DeliveryOrders the
	 * restaurant-platform orders come from the hub of the "Monitoring dostaw" settings.
	 */
	private void startDelivery() {
		if (hasDeliveryTracking()) {
			final String location = config.getString("SmartDeliveryTrack", "LocationId", "0").trim();
			deliveryTracking = new unnamed.SmartDeliveryTrackEngine(logger, config.getString("SmartDeliveryTrack", "BaseUrl", ""),
					config.getString("SmartDeliveryTrack", "Token", ""), location, new unnamed.DeliveryDatabase(database),
					config.getInt("SmartDeliveryTrack", "LocationId", 0));
			deliveryTracking.start();
		}
		if (hasDeliveryOrders()) {
			deliveryOrders = new unnamed.RestimoRestHub(config, logger, window);
			deliveryOrders.start();
		}
	}

	/** Closes the window and every device and connection; does nothing when nothing runs. */
	public static void shutdown() {
		final AppLauncher current;
		synchronized (AppLauncher.class) {
			current = instance;
			instance = null;
		}
		if (current != null) {
			current.close();
		}
	}

	private static void launch(final String configPath, final AppEdition edition, final boolean exclusive) throws LaunchException {
		final File file = new File(configPath);
		final DeviceDescriptor conf = readConfiguration(configPath);
		final File logFolder = new File(conf.getString(APPLICATION, "LogDirectory", "log"));
		if (!logFolder.isDirectory() && !logFolder.mkdirs()) {
			throw new LaunchException("Nie można utworzyć folderu logów " + logFolder.getAbsolutePath(), null);
		}
		final AppLogger log;
		try {
			log = LoggerFactory.createFileLogger(LoggerFactory.getRootLogger().getLogger().getName(),
					new File(logFolder, "pcpos7_").getPath(), 2097152, 10, Level.ALL);
		} catch (Exception ex) {
			throw new LaunchException("Nie można utworzyć logu w " + logFolder.getAbsolutePath(), ex);
		}
		final AppLauncher launcher = new AppLauncher(file, conf, edition, log, logFolder);
		synchronized (AppLauncher.class) {
			if (instance != null) {
				throw new LaunchException("Program jest już uruchomiony", null);
			}
			instance = launcher;
		}
		try {
			launcher.open(exclusive);
		} catch (LaunchException ex) {
			log.log(Level.SEVERE, "Błąd uruchamiania programu", ex);
			shutdown();
			throw ex;
		} catch (RuntimeException ex) {
			log.log(Level.SEVERE, "Błąd uruchamiania programu", ex);
			shutdown();
			throw new LaunchException("Błąd uruchamiania programu: " + ex.getMessage(), ex);
		}
		configuration = conf;
	}

	private static DeviceDescriptor readConfiguration(final String configPath) throws LaunchException {
		final File file = new File(configPath);
		if (!file.isFile()) {
			throw new LaunchException("Brak pliku konfiguracji " + file.getAbsolutePath(), null);
		}
		try {
			return ConfigFactory.load(file.getPath());
		} catch (UncheckedIOException ex) {
			throw new LaunchException(ex.getMessage(), ex);
		}
	}

	private void open(final boolean exclusive) throws LaunchException {
		logger.log(Level.INFO, "Start programu, wersja " + getVersion() + ", edycja " + edition + ", konfiguracja "
				+ configFile.getAbsolutePath());
		if (exclusive) {
			acquireLock();
		}
		setLanguage(config.getString(APPLICATION, "Language", "pl"));
		AppContext.install(new PosAppContext(config, logger));
		PosApplication.install(new PosApplication() {
			@Override
			protected AppLogger logger() {
				return logger;
			}

			@Override
			protected boolean online() {
				return !feature("Offline");
			}

			@Override
			protected boolean loyaltyCardEnabled() {
				return feature("LoyaltyCard");
			}
		});
		openDatabase();
		openFiscalPrinter();
		openCardTerminal();
		openFleetService();
		services = new PosServices(database, posConfig, logger);
		printerService = new PrinterService(fiscalPrinter, logger);
		fiscalConfig = new FiscalConfig(config);
		cashierLog = new CashierLog(logFolder.getPath());
		prepaid = new PrepaidService(config.getString(APPLICATION, "PrepaidService", "None"), logger);
		logger.log(Level.INFO, "Serwis prepaid: " + prepaid.getName());
		prepaidDevices = new PrepaidDeviceRegistry();
		prepaidDevices.open(config, new unnamed.PrepaidReceiptPrinter(), new unnamed.Customer(), logger);
		operatorData = new OperatorData();
		dialogs = new PosDialogs(() -> window, operatorData, services.shifts(), printerService, logger);
		monitoring = new MonitoringService(logger);
		monitoringTypes = new MonitoringTypes();
		try {
			monitoring.start(edition.name(), posConfig.getPosNumber(), monitoringTypes);
		} catch (unnamed.MonitoringException e) {
			logger.log(Level.WARNING, "Monitoring: " + e.getMessage(), e);
		}
		openLoyalty();
		final int memoryReportSeconds = config.getInt(APPLICATION, "MemoryReportSeconds", 0);
		if (memoryReportSeconds > 0) {
			memoryReporter = new MemoryReporter(memoryReportSeconds, config.getInt(APPLICATION, "MemoryDumpSeconds", 0), logger,
					config.getString(APPLICATION, "JmapPath", ""), logFolder.getPath() + File.separator);
		}
	}

	private void acquireLock() throws LaunchException {
		final File file = new File(logFolder, "pcpos7.lock");
		try {
			lockFile = new RandomAccessFile(file, "rw");
			final FileChannel channel = lockFile.getChannel();
			lock = channel.tryLock();
		} catch (IOException ex) {
			throw new LaunchException("Nie można otworzyć pliku blokady " + file.getAbsolutePath(), ex);
		} catch (java.nio.channels.OverlappingFileLockException ex) {
			lock = null;
		}
		if (lock == null) {
			throw new LaunchException("Program jest już uruchomiony (blokada " + file.getAbsolutePath() + ")", null);
		}
	}

	private void openDatabase() throws LaunchException {
		final String drivers = config.getString(DATABASE, "Drivers", "").trim();
		final String url = config.getString(DATABASE, "ConnectString", "").trim();
		if (url.isEmpty()) {
			throw new LaunchException("Brak parametru [" + DATABASE + "] ConnectString w pliku konfiguracji", null);
		}
		try {
			if (!drivers.isEmpty()) {
				Class.forName(drivers);
			}
			database = new DbConnection(url, config.getString(DATABASE, "UserName", null),
					config.getString(DATABASE, "Password", null));
		} catch (ClassNotFoundException ex) {
			throw new LaunchException("Brak sterownika bazy danych " + drivers, ex);
		} catch (DataException ex) {
			throw new LaunchException(ex.getMessage(), ex);
		}
		logger.log(Level.INFO, "Baza danych: " + url);
	}

	/** Built as PosFactory builds it: the RS232 connection type checks the serial layer first. */
	private void openFiscalPrinter() throws LaunchException {
		final TerminalConfig params = ConfigFactory.getSection(config, PRINTER_PARAMS);
		final String printerType = config.getString(FISCAL_PRINTER, "PrimaryPrinter", ReceiptResult.SPOOF_PRINTER).trim();
		final String connectionType = config.getString(PRINTER_PARAMS, "ConnectionType", "RS232");
		logger.log(Level.INFO, "Drukarka: " + printerType);
		try {
			final ISerialPort port = connectionType.equals("RS232")
					? SerialPortFactory.create(configFolder())
					: SerialPortFactory.createDefault();
			final boolean fiscalMode = ConfigFactory.getSection(config, FISCAL_PRINTER).getBoolean("FiscalMode", true);
			fiscalPrinter = ReceiptResult.createFiscalPrinter(printerType, params, params, logger, port, false, null,
					fiscalMode, null, false, logFolder.getPath());
		} catch (Exception ex) {
			throw new LaunchException("Nie można utworzyć drukarki " + printerType + ": " + ex.getMessage(), ex);
		}
	}

	private void openCardTerminal() throws LaunchException {
		final String paymentType = config.getString(APPLICATION, "CardPayment", "None").trim();
		logger.log(Level.INFO, "Serwis płatniczy: " + paymentType);
		final ProgramSettings settings = new ProgramSettings();
		settings.setParameter("STATAPL_SCIEZKA_PROGRAMU", configFolder());
		cardTerminal = new PaymentTerminal();
		try {
			cardTerminal.initialize(settings, paymentType, fiscalPrinter, ConfigFactory.getSection(config, "UposEft"), logger);
		} catch (Exception ex) {
			throw new LaunchException("Nie można uruchomić serwisu płatniczego " + paymentType + ": " + ex.getMessage(), ex);
		}
	}

	/**
	 * The fleet terminal checked in [Application] FleetService: the PeP terminal (its settings in the
	 * section of its class name) or "Demo", the demonstration terminal.
	 */
	private void openFleetService() {
		final String pep = PepDeviceFactory.createConfigurableDevice(config).getCfgClassName();
		for (final String name : config.getString(APPLICATION, "FleetService", "").split(";")) {
			if (name.trim().equals(pep)) {
				fleetService = PepDeviceFactory.createDevice(SerialPortFactory.createSerialPort(), ConfigFactory.getSection(config, pep), logger);
			} else if (name.trim().equals("Demo")) {
				fleetService = PepDeviceFactory.createDemoDevice();
			}
		}
		logger.log(Level.INFO, "Serwis kart flotowych: " + (fleetService != null ? fleetService.getName() : "None"));
	}

	private String configFolder() {
		final File folder = configFile.getAbsoluteFile().getParentFile();
		return folder != null ? folder.getPath() : "";
	}

	/** Returns when the program has ended; on the event thread it keeps dispatching events meanwhile. */
	private void waitForEnd() {
		if (EventQueue.isDispatchThread()) {
			synchronized (this) {
				if (ended.getCount() == 0) {
					return;
				}
				waitLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			}
			waitLoop.enter();
			return;
		}
		try {
			ended.await();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	private void close() {
		logger.log(Level.INFO, "Zamykanie programu");
		for (final PosPlugin plugin : plugins.toArray(new PosPlugin[0])) {
			plugin.dispose();
		}
		for (final Object handler : handlers.toArray()) {
			if (handler instanceof AppHandler) {
				((AppHandler) handler).dispose();
			} else {
				((ApplicationPlugin) handler).dispose();
			}
		}
		if (cardReader != null) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(cardReader);
		}
		if (memoryReporter != null) {
			memoryReporter.stop();
		}
		if (deliveryTracking != null) {
			deliveryTracking.stop();
		}
		if (deliveryOrders != null) {
			deliveryOrders.stop();
		}
		if (window != null) {
			final MainWindow w = window;
			window = null;
			runOnEventThread(w::dispose);
		}
		if (prepaidDevices != null) {
			prepaidDevices.close();
		}
		synchronized (AppLauncher.class) {
			if (petrolService != null) {
				petrolService.stop();
				petrolService = null;
			}
		}
		if (loyaltySystem != null) {
			loyaltySystem.close();
		}
		if (loyaltyProvider != null) {
			loyaltyProvider.stopOfflineProcessing();
		}
		if (cashierLog != null) {
			cashierLog.close();
		}
		if (cardTerminal != null) {
			cardTerminal.close();
		}
		if (fleetService != null) {
			fleetService.close();
		}
		if (fiscalPrinter != null) {
			fiscalPrinter.close();
		}
		if (database != null) {
			try {
				database.close();
			} catch (DataException ex) {
				logger.log(Level.WARNING, "Błąd zamykania bazy danych", ex);
			}
		}
		if (lockFile != null) {
			try {
				if (lock != null) {
					lock.release();
				}
				lockFile.close();
			} catch (IOException ex) {
				logger.log(Level.WARNING, "Błąd zwalniania blokady", ex);
			}
		}
		logger.log(Level.INFO, "Koniec pracy programu");
		// The log file is let go, so a later launch in this process opens its own.
		for (java.util.logging.Handler handler : logger.getLogger().getHandlers()) {
			logger.getLogger().removeHandler(handler);
			handler.close();
		}
		logger.getLogger().setUseParentHandlers(true);
		synchronized (this) {
			ended.countDown();
			if (waitLoop != null) {
				waitLoop.exit();
			}
		}
	}

	private static void runOnEventThread(final Runnable task) {
		if (EventQueue.isDispatchThread()) {
			task.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(task);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException ex) {
			final Throwable cause = ex.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException(cause);
		}
	}

	/** The program version from version.properties. */
	public static synchronized String getVersion() {
		if (version == null) {
			final Properties p = new Properties();
			try (InputStream in = AppLauncher.class.getResourceAsStream("/version.properties")) {
				if (in != null) {
					p.load(in);
				}
			} catch (IOException ex) {
				// an unreadable file leaves the version unknown
			}
			version = p.getProperty("version", "?");
		}
		return version;
	}

	/** The running edition, or null before a launch. */
	public static AppEdition getEdition() {
		final AppLauncher current = instance;
		return current != null ? current.edition : null;
	}

	public static boolean isGastro() {
		final AppEdition e = getEdition();
		return e == AppEdition.PcPos7Gastronom || e == AppEdition.PcPos7GastronomNet;
	}

	/** The configuration file, or null before one is read. */
	public static DeviceDescriptor getConfig() {
		return configuration;
	}

	/** The workstation settings of the current configuration, or null before one is read. */
	public static PosConfig getPosConfig() {
		final DeviceDescriptor conf = configuration;
		return conf != null ? new PosConfig(conf) : null;
	}

	private static boolean feature(final String name) {
		final PosConfig pos = getPosConfig();
		return pos != null && pos.isEnabled(name);
	}

	public static boolean isAdmin() {
		return feature("AdminMode");
	}

	public static boolean isPartialReceiveEnabled() {
		return feature("PartialReceive");
	}

	public static boolean isPartialPickupsEnabled() {
		return feature("PartialPickups");
	}

	public static boolean isOpenBillsEnabled() {
		return feature("OpenBills");
	}

	public static boolean isDeliveryEnabled() {
		return feature("Delivery");
	}

	/** Whether the program runs in the head office: [Application] HeadOffice. */
	public static boolean isHeadOffice() {
		return feature("HeadOffice");
	}

	/** Whether the program runs in a regional office: [Application] RegionalOffice. */
	public static boolean isRegionalOffice() {
		return feature("RegionalOffice");
	}

	/** Whether document comments are printed: [Application] CommentPrint. */
	public static boolean isCommentPrintEnabled() {
		return feature("CommentPrint");
	}

	public static boolean hasInventory() {
		return feature("Inventory");
	}

	public static boolean hasFiscaltrust() {
		return feature("Fiscaltrust");
	}

	public static boolean hasCourier() {
		return feature("Courier");
	}

	public static boolean hasDeliveryOrders() {
		return feature("DeliveryOrders");
	}

	public static boolean hasDeliveryTracking() {
		return feature("DeliveryTracking");
	}

	/** The program's log; before a launch the root logger, which writes to the console. */
	public static AppLogger logger() {
		final AppLauncher current = instance;
		return current != null ? current.logger : LoggerFactory.getRootLogger();
	}

	public static AppLogger getLogger() {
		return logger();
	}

	/** The program folder (the configuration file's folder), or "" before a launch. */
	public static String getInstallPath() {
		final AppLauncher current = instance;
		return current != null ? current.configFolder() : "";
	}

	/** The fiscal printer, or null before a launch. */
	public static FiscalPrinterApi getFiscalPrinter() {
		final AppLauncher current = instance;
		return current != null ? current.fiscalPrinter : null;
	}

	/** The fleet terminal of the configuration, or null when none is set. */
	public static FleetOperation getFleetService() {
		final AppLauncher current = instance;
		return current != null ? current.fleetService : null;
	}

	/** The card terminal of the configuration, or null before a launch. */
	public static PaymentTerminal getCardTerminal() {
		final AppLauncher current = instance;
		return current != null ? current.cardTerminal : null;
	}

	/** Switches the texts to the language ("pl", "en"); bundles are read again. */
	public static void setLanguage(final String language) {
		Locale.setDefault(Locale.forLanguageTag(language));
		ResourceBundle.clearCache();
	}

	/** Logs the error and shows it over the main window (only logs without a display). */
	public static void showError(final String title, final String message) {
		logger().log(Level.WARNING, title + ": " + message);
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		final AppLauncher current = instance;
		runOnEventThread(() -> JOptionPane.showMessageDialog(current != null ? current.window : null, message, title,
				JOptionPane.ERROR_MESSAGE));
	}

	/** After a cashier's session ends: texts go back to the configured language. */
	public static void reset() {
		final DeviceDescriptor conf = configuration;
		if (conf != null) {
			setLanguage(conf.getString(APPLICATION, "Language", "pl"));
		}
	}

	/** The till's shift and operator services, or null before a launch. */
	public static PosServices services() {
		final AppLauncher current = instance;
		return current != null ? current.services : null;
	}

	/** The cashier's printouts on the fiscal printer, or null before a launch. */
	public static PrinterService printer() {
		final AppLauncher current = instance;
		return current != null ? current.printerService : null;
	}

	/** The fiscal printer's settings, or null before a launch. */
	public static FiscalConfig fiscalConfig() {
		final AppLauncher current = instance;
		return current != null ? current.fiscalConfig : null;
	}

	/** Whether the fiscal printer speaks the PCL protocol. */
	public static boolean isPclPrinter() {
		final FiscalConfig fiscal = fiscalConfig();
		return fiscal != null && fiscal.isPclPrinter();
	}

	/** The journal of cashier events, or null before a launch. */
	public static CashierLog cashierLog() {
		final AppLauncher current = instance;
		return current != null ? current.cashierLog : null;
	}

	/** The prepaid server, or null before a launch. */
	public static PrepaidService prepaid() {
		final AppLauncher current = instance;
		return current != null ? current.prepaid : null;
	}

	/** The prepaid devices, or null before a launch. */
	public static PrepaidDeviceRegistry prepaidDevices() {
		final AppLauncher current = instance;
		return current != null ? current.prepaidDevices : null;
	}

	/** The operator logged in now, or null before a launch. */
	public static OperatorData operatorData() {
		final AppLauncher current = instance;
		return current != null ? current.operatorData : null;
	}

	/** Messages and shift printouts over the main window, or null before a launch. */
	public static PosDialogs dialogs() {
		final AppLauncher current = instance;
		return current != null ? current.dialogs : null;
	}

	/** The till's monitoring, or null before a launch. */
	public static MonitoringService monitoring() {
		final AppLauncher current = instance;
		return current != null ? current.monitoring : null;
	}

	/** The monitoring type definitions (one store, handed to the monitoring module three ways). */
	public static MonitoringTypes monitorHost() {
		final AppLauncher current = instance;
		return current != null ? current.monitoringTypes : null;
	}

	/** The journal of events the main window keeps. */
	public static EventJournal getEventJournal() {
		return EventJournal.defaultFactory;
	}

	/** The price checkers' section of the configuration ([PriceCheckers]); the configuration window edits it. */
	public static TerminalConfig getPriceCheckers() {
		return ConfigFactory.getSection(getConfig(), "PriceCheckers");
	}

	/** The label scales' section of the configuration ([LabelScales]), read when asked. */
	public static java.util.function.Supplier<TerminalConfig> getLabelScales() {
		return () -> ConfigFactory.getSection(getConfig(), "LabelScales");
	}

	private final unnamed.AppSettings settings = new unnamed.AppSettings();

	/** The program's main settings (read from [Application] when asked). (BDO on printouts) */
	public unnamed.AppSettings getSettings() {
		return settings;
	}

	/** The local database connection ([LocalDatabase]), or null before a launch. (S2: documents of the main window) */
	public static DbConnection localDatabase() {
		final AppLauncher current = instance;
		return current != null ? current.database : null;
	}

	private static OperatorSessionController sessions;
	private static AppLauncher sessionsOwner;

	/**
	 * The cashier sessions of the running program, made and started on first use with the main
	 * window as their host ([Application] PrimaryPos: the shop's main till; one cashier shift open
	 * at a time); null before a launch. (S3: cashier login and shifts)
	 */
	public static synchronized OperatorSessionController sessions() {
		final AppLauncher current = instance;
		if (current == null) {
			return null;
		}
		if (sessions == null || sessionsOwner != current) {
			sessions = new OperatorSessionController(new PosSessionHost(current.window, feature("PrimaryPos")),
					new unnamed.ShiftManager(true));
			sessionsOwner = current;
			sessions.start();
		}
		return sessions;
	}

	/** The VAT rates of the local database (table VatRate: VatRateId, Name, Value; -1 is exempt). */
	public static java.util.List<unnamed.PriceRounder> getTaxRates() {
		final java.util.List<unnamed.PriceRounder> rates = new java.util.ArrayList<>();
		new unnamed.VatRateMapper(localDatabase()).iterator().forEachRemaining(rates::add);
		return rates;
	}

	/** The stored data (products, units) of the local database; fails before a launch. */
	public static DataModule getDataModule() {
		final DbConnection db = localDatabase();
		if (db == null) {
			throw new IllegalStateException("Program nie został uruchomiony");
		}
		return new DataModule(db);
	}

	/** The cashiers logged in, as the documents opened from the lists take them. */
	public static OperatorData getUserContext() {
		return operatorData();
	}

	/** The workstation settings, as the documents opened from the lists take them. */
	public static unnamed.PosConfig getStationConfig() {
		return getPosConfig();
	}

	/** The local documents and stored data the document lists open; fails before a launch. */
	public static DataModule getDataManager() {
		return getDataModule();
	}

	private static unnamed.GlobkurierService courierService;
	private static DeviceDescriptor courierConf;

	/**
	 * The Globkurier connection ([Globkurier] COM_Host, Email, Password, as the courier settings
	 * page keeps them; labels and confirmations go to the folder "download"), made on first use;
	 * null before a launch or when [Application] Courier is off.
	 */
	public static synchronized unnamed.GlobkurierService getCourierService() {
		final DeviceDescriptor conf = configuration;
		if (conf == null || !hasCourier()) {
			return null;
		}
		if (courierService == null || courierConf != conf) {
			final String section = unnamed.GlobkurierConfigurableDevice.getSectionName();
			courierService = new unnamed.GlobkurierService(logger(), conf.getString(section, "COM_Host", "https://api.globkurier.pl/v1"),
					conf.getString(section, "Email", ""), conf.getString(section, "Password", ""), "download");
			courierConf = conf;
		}
		return courierService;
	}

	private static pl.com.galnolix.petrol.client.IPetrolClientService petrolService;
	private static DeviceDescriptor petrolConf;

	/**
	 * The fuel-station service (PetrolServer at [PetrolService] ServerIP / ServerPortNumber, TCP),
	 * made and started on first use; null before a launch or without a ServerIP.
	 */
	public static synchronized pl.com.galnolix.petrol.client.IPetrolClientService getPetrolService() {
		final DeviceDescriptor conf = configuration;
		if (conf == null || conf.getString("PetrolService", "ServerIP", "").trim().isEmpty()) {
			return null;
		}
		if (petrolService == null || petrolConf != conf) {
			if (petrolService != null) {
				petrolService.stop();
			}
			petrolService = pl.com.galnolix.petrol.client.PetrolClientFactory.createService(
					pl.com.galnolix.petrol.client.ConnectionMode.ACTIVE, new TerminalConfig(conf, "PetrolService"), logger());
			petrolService.start();
			petrolConf = conf;
		}
		return petrolService;
	}

	private static unnamed.PetrolStation petrolStation;

	/**
	 * The fuel station followed through getPetrolService(), null without it. Its states go to the
	 * main window's status panel and to the listener that [PetrolService] Signal names (Sound,
	 * Beep or None; default Sound).
	 */
	public static synchronized unnamed.PetrolStation getPetrolStation() {
		final pl.com.galnolix.petrol.client.IPetrolClientService service = getPetrolService();
		if (service != null && (petrolStation == null || petrolStation.getService() != service)) {
			petrolStation = new unnamed.PetrolStation(service, configuration.getString("PetrolService", "StationName", "Stacja paliw"), logger());
			final String signal = configuration.getString("PetrolService", "Signal", "Sound");
			petrolStation.addStateListener("Beep".equals(signal) ? unnamed.ListenerFactory.beepListener()
					: "None".equals(signal) ? unnamed.ListenerFactory.noOpListener() : unnamed.ListenerFactory.soundListener());
			final MainWindow w = instance == null ? null : instance.window;
			if (w != null) {
				petrolStation.addStateListener(state -> EventQueue.invokeLater(() -> w.getStatusPanel().onStateChange(state)));
			}
		}
		return service == null ? null : petrolStation;
	}

	/** This till as the loyalty services know it (shop, brand, database); fails before a configuration is read. */
	public static unnamed.Station getStation() {
		return new unnamed.Station(getConfig(), localDatabase());
	}

	/** The station's session as documents see it: the till they are made on (getStore). */
	public static unnamed.Station getSession() {
		return getStation();
	}

	/** Where a document's state is reported to the user: the main window's status line; null before a launch. */
	public static MainWindow getStatusReporter() {
		return getMainWindow();
	}

	/** The program's folders ([Application] WorkDirectory). */
	public static unnamed.WorkPaths getPaths() {
		return new unnamed.WorkPaths(getConfig());
	}

	/** Switches of the running program ([Application] OfflineMode). */
	public static unnamed.RuntimeOptions getRuntimeOptions() {
		return new unnamed.RuntimeOptions(getConfig());
	}

	public static AppContext getAppContext() {
		return AppContext.get();
	}

	/** The program's name and version as the loyalty services are told them. */
	public static String getClientInfo() {
		return "PcPos7 " + getVersion();
	}

	/** The loyalty settings: the given section of pcpos7.conf, [Loyalty] when null. */
	public static TerminalConfig createLoyaltyContext(final AppContext context, final String section) {
		return ConfigFactory.getSection(getConfig(), section == null ? "Loyalty" : section);
	}

	private static unnamed.Rad3Loyalty rad3Loyalty;
	private static unnamed.SparLoyalty sparLoyalty;
	private static unnamed.PimRestLoyalty pimRestLoyalty;

	/**
	 * The RAD3 / EuroPlatform loyalty client, made on first use from [Loyalty] CashNumber, CashName,
	 * RAD3_Host (its files in the work folder's RAD3); null when RAD3_Host is not set.
	 */
	public static synchronized unnamed.Rad3Loyalty getRad3Loyalty() {
		final TerminalConfig loyalty = createLoyaltyContext(null, null);
		if (rad3Loyalty == null && !loyalty.getString("RAD3_Host", "").isEmpty()) {
			final File folder = new File(getPaths().getWorkDir() + "RAD3");
			folder.mkdirs();
			rad3Loyalty = new unnamed.Rad3Loyalty(getAppContext(), loyalty.getString("CashNumber", ""), folder.getAbsolutePath(),
					loyalty.getString("CashName", ""), loyalty, new unnamed.Rad3Option[0], !getRuntimeOptions().isOfflineMode());
		}
		return rad3Loyalty;
	}

	public static synchronized void setRad3Loyalty(final unnamed.Rad3Loyalty loyalty) {
		rad3Loyalty = loyalty;
	}

	/**
	 * The SPAR loyalty client, made on first use from [SPAR] (hostname, hostname_token, tokenname,
	 * clientid, secretid, MasterDataSourceSystemID) and the shop's SAP code in the database; null
	 * when hostname is not set.
	 */
	public static synchronized unnamed.SparLoyalty getSparLoyalty() {
		final TerminalConfig spar = createLoyaltyContext(null, "SPAR");
		if (sparLoyalty == null && !spar.getString("hostname", "").isEmpty()) {
			sparLoyalty = new unnamed.SparLoyalty(getAppContext(), getPaths().getWorkDir() + "SPAR", spar.getString("hostname", ""),
					spar.getString("hostname_token", ""), spar.getString("tokenname", ""), spar.getString("clientid", ""),
					spar.getString("secretid", ""), logger(), getStation().getDatabase().getParamValue("_pcm",
							pl.com.galnolix.pos72db.PosParamKey.SPARKonfiguracjaKodSklepuSAP.toString()),
					spar.getString("MasterDataSourceSystemID", ""));
		}
		return sparLoyalty;
	}

	public static synchronized void setSparLoyalty(final unnamed.SparLoyalty loyalty) {
		sparLoyalty = loyalty;
	}

	/**
	 * The PIM AMADEO loyalty client, made on first use from [PimRest] (ServiceUrl, Login, Password,
	 * ClientId, ClientSecret); null when ServiceUrl is not set.
	 */
	public static synchronized unnamed.PimRestLoyalty getPimRestLoyalty() {
		final TerminalConfig pim = createLoyaltyContext(null, "PimRest");
		if (pimRestLoyalty == null && !pim.getString("ServiceUrl", "").isEmpty()) {
			pimRestLoyalty = new unnamed.PimRestLoyalty(getAppContext(), getPaths().getWorkDir() + "PimRest",
					pim.getString("ServiceUrl", ""), pim.getString("Login", ""), pim.getString("Password", ""),
					pim.getString("ClientId", ""), pim.getString("ClientSecret", ""));
		}
		return pimRestLoyalty;
	}

	public static synchronized void setPimRestLoyalty(final unnamed.PimRestLoyalty loyalty) {
		pimRestLoyalty = loyalty;
	}

	private static final java.util.List<PosPlugin> plugins = new java.util.concurrent.CopyOnWriteArrayList<>();

	/**
	 * Makes and starts the plug-in named in [Application] Plugin, with its own section of the
	 * configuration: ScoCommandHandler serves a self-checkout device ([ScoCommandHandler] Host, Port,
	 * CashierLogin, CashierPassword); FuelPumpController serves the forecourt API ([FuelPumpController] Port,
	 * CashierLogin, CashierPassword, FleetCardCode...); SparkPetrolPlugin takes the Spark pay-at-pump
	 * webhooks ([SparkPetrolPlugin] Port, SparkUrl, ClientId, ClientSecret, WebhookSecret, CustomerCardLevel0...).
	 */
	private void startPlugin() {
		final String name = config.getString(APPLICATION, "Plugin", "").trim();
		if (name.equals("ScoCommandHandler")) {
			new unnamed.ScoCommandHandler(new TerminalConfig(config, name)).start();
		} else if (name.equals("FuelPumpController")) {
			unnamed.FuelPumpControllerFactory.create(new TerminalConfig(config, name)).start();
		} else if (name.equals("SparkPetrolPlugin")) {
			new unnamed.SparkPetrolPlugin(new TerminalConfig(config, name)).start();
		} else if (!name.isEmpty()) {
			logger.log(Level.WARNING, "Nieznana wtyczka " + name);
		}
	}

	/** Registers a plug-in of the running program; it is disposed of at exit. */
	public static void addPlugin(final PosPlugin plugin) {
		plugins.add(plugin);
	}

	private static final java.util.List<Object> handlers = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Registers a handler that runs the station's work without a window; it is disposed of at exit. */
	public static void addHandler(final AppHandler handler) {
		handlers.add(handler);
	}

	public static void removeHandler(final AppHandler handler) {
		handlers.remove(handler);
	}

	/** Registers a plug-in that runs without a window; it is disposed of at exit. */
	public static void addPlugin(final ApplicationPlugin plugin) {
		handlers.add(plugin);
	}

	public static void removePlugin(final ApplicationPlugin plugin) {
		handlers.remove(plugin);
	}

	public static void removePlugin(final PosPlugin plugin) {
		plugins.remove(plugin);
	}

	/** The session handler of a plug-in that logs cashiers in by itself (not interactively), or null. */
	public static SessionHandler getPluginSessionHandler() {
		for (final PosPlugin plugin : plugins) {
			if (!plugin.getSessionHandler().isInteractive()) {
				return plugin.getSessionHandler();
			}
		}
		return null;
	}

	/** The shortcut sets of the main window; a dialog makes its own active while it is open. */
	public static unnamed.HostActions getNavigator() {
		return getMainWindow().getActions();
	}

	public static PrinterService getPrinter() {
		return printer();
	}

	/** The program's settings (pcpos7.conf). */
	public static DeviceDescriptor getParams() {
		return getConfig();
	}

	/** The main window, or null before it opens. */
	public static MainWindow getMainWindow() {
		final AppLauncher current = instance;
		return current != null ? current.window : null;
	}

	/**
	 * The card-payment services by the code of each card payment form: the configured service
	 * ([Application] CardPayment) takes every card form. Empty before a launch.
	 */
	public static java.util.Map<String, unnamed.PaymentProcess> getPaymentProcesses() {
		final java.util.Map<String, unnamed.PaymentProcess> result = new java.util.HashMap<>();
		final AppLauncher current = instance;
		if (current != null && current.cardTerminal.getService() != null) {
			for (final unnamed.PaymentFormDefinition form : new unnamed.PaymentFormService(current.database).getPaymentForms()) {
				if (form.getType() == unnamed.PaymentType2.CARD) {
					result.put(form.getCode(), current.cardTerminal.getService());
				}
			}
		}
		return result;
	}

	/** The PC-Loyalty service for coupons; the program has none, so null. */
	public static unnamed.LoyaltyService getLoyaltyService() {
		return null;
	}

	/** The PC-Loyalty coupon validation; the program has no PC-Loyalty service, so null. */
	public static unnamed.LoyaltyBridge getLoyaltyBridge() {
		return null;
	}

	/**
	 * The PC-Loyalty service for coupons, vouchers and points of [PcLoyalty] COM_Host (TokenInstId,
	 * TokenInstKey, COM_ConnectTimeoutSec, COM_ReadTimeoutSec, COM_SSLKeyStoragePassword), or null
	 * before a launch or when COM_Host is not set.
	 */
	public static unnamed.PcLoyaltyClient getLoyaltyClient() {
		final AppLauncher current = instance;
		if (current == null || current.config.getString("PcLoyalty", "COM_Host", "").isEmpty())
			return null;
		final DeviceDescriptor c = current.config;
		try {
			return new unnamed.PcLoyaltyClient(c.getString("PcLoyalty", "COM_Host", ""),
					unnamed.ThreadUtils.getKeyStorePath(getPaths().getWorkDir()), c.getString("PcLoyalty", "COM_SSLKeyStoragePassword", ""),
					c.getInt("PcLoyalty", "COM_ConnectTimeoutSec", 15) * 1000, c.getInt("PcLoyalty", "COM_ReadTimeoutSec", 30) * 1000, null, null,
					c.getString("PcLoyalty", "TokenInstId", ""), c.getString("PcLoyalty", "TokenInstKey", ""), getClientInfo(),
					new unnamed.SoapTransportOptions(), current.logger);
		} catch (final unnamed.ConfigurationException ex) {
			current.logger.log(Level.WARNING, "PC-Loyalty: " + ex.getMessage());
			return null;
		}
	}

	/** The till's database: its number, settings, loyalty rules and templates, products and the shop as a sender. */
	public static unnamed.Station.Database getDatabase() {
		return getStation().getDatabase();
	}

	/** The till as its sale documents see it: shop, settings and document storage. */
	public static unnamed.PosSystem getSystem() {
		return new unnamed.PosSystem();
	}

	/** The till as a device issuing documents (its series). */
	public static unnamed.PosSystem getDevice() {
		return getSystem();
	}

	private static final pl.com.galnolix.keyboard.ShortcutKeys keyboard = new pl.com.galnolix.keyboard.ShortcutKeys();

	/** The shortcuts of the dialog shown on top. */
	public static pl.com.galnolix.keyboard.ShortcutKeys getKeyboard() {
		return keyboard;
	}

	/** The price levels by date of the local price list. */
	public static unnamed.PriceCalendar getCalendarService() {
		return new unnamed.PriceCalendar();
	}

	/** The till's scale. */
	public static unnamed.Scale getScale() {
		return new unnamed.Scale();
	}

	/**
	 * The loyalty programme of [Loyalty] Program: PAYBACK (the settings that the loyalty tab keeps,
	 * unsent transactions in the work folder's Payback) or PeP, Polskie ePłatności ([PeP] Host, Port,
	 * TimeoutMs, User, Password, Mac); None by default.
	 */
	private void openLoyalty() throws LaunchException {
		final String program = config.getString("Loyalty", "Program", "None");
		if ("PAYBACK".equalsIgnoreCase(program)) {
			final TerminalConfig payback = new TerminalConfig(config, "pl.com.galnolix.retail.loyalty.payback.TPaybackLoyService");
			loyaltySystem = new unnamed.PaybackLoyalty(logger, payback, new unnamed.WorkPaths(config).getWorkDir(), null,
					payback.getInt("COM_ReadTimeoutSec", 30), null, null, new unnamed.LoyaltySale.Context(), null, null, null, false, false);
		} else if ("PeP".equalsIgnoreCase(program)) {
			try {
				pepLoyalty = new unnamed.LoyaltyClient(config.getString("PeP", "Host", ""), config.getInt("PeP", "Port", 80),
						config.getInt("PeP", "TimeoutMs", 30000), config.getString("PeP", "User", ""),
						config.getString("PeP", "Password", ""), config.getString("PeP", "Mac", ""), logger);
			} catch (final unnamed.LoyaltyException ex) {
				throw new LaunchException(ex.getMessage(), ex);
			}
		} else if ("MPlatform".equalsIgnoreCase(program)) {
			final unnamed.MPlatformClient client = new unnamed.MPlatformClient(config.getString("Loyalty", "RAD3_Host", ""), logger);
			final unnamed.OfflineTransmissionManager watch = new unnamed.OfflineTransmissionManager(client);
			loyaltyProvider = new unnamed.MPlatformLoyaltyService(null, client, null, client,
					new unnamed.ProgramConfig(config.getString("Loyalty", "CardPrefix", "")), true, false, logger,
					config.getInt("Loyalty", "OfflineRetentionDays", 7), true, new unnamed.OfflineFacade(watch));
			watch.addListener(new unnamed.OfflineListener() {
				@Override
				public String getId() {
					return "AppLauncher";
				}

				@Override
				public void onOfflineChanged(final boolean offline) {
					loyaltyState = offline ? "M/platform: serwis niedostępny" : "M/platform: serwis dostępny";
					logger.log(offline ? Level.WARNING : Level.INFO, loyaltyState);
					EventQueue.invokeLater(() -> {
						if (window != null) {
							window.report(loyaltyState);
						}
					});
				}
			});
			watch.startOffline(false);
		}
		logger.log(Level.INFO, "System lojalnościowy: " + program);
	}

	/** The PAYBACK loyalty system, or null before a launch or when [Loyalty] Program is not PAYBACK. */
	public static unnamed.LoyaltySystem getLoyaltySystem() {
		final AppLauncher current = instance;
		return current != null ? current.loyaltySystem : null;
	}

	/** The M/platform customer-discount programme, or null before a launch or when [Loyalty] Program is not MPlatform. */
	public static unnamed.LoyaltyProvider getLoyaltyProvider() {
		final AppLauncher current = instance;
		return current != null ? current.loyaltyProvider : null;
	}

	/** The Polskie ePłatności loyalty client, or null before a launch or when [Loyalty] Program is not PeP. */
	public static unnamed.LoyaltyClient getPepLoyalty() {
		final AppLauncher current = instance;
		return current != null ? current.pepLoyalty : null;
	}

}
