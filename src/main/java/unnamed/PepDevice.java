package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * Polskie ePłatności.
 */
class PepDevice implements FleetOperation {
	/** Domyślne parametry portu RS232 */
	private static String defaultRs232Params = "Port:COM4|Speed:BR__9600|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8";

	/** Konfiguracja terminala */
	final TerminalConfig config;
	/** Logger */
	final AppLogger context;
	/** Rodzaj komunikacji (RS232/Ethernet) */
	final ConnectionType connectionType;
	/** Czas oczekiwania na odpowiedź terminala w milisekundach */
	final int timeoutMs;
	/** Komunikacja z terminalem ePłatności, port szeregowy */
	final ISerialPort serialPort;
	/** Ustawienie komunikacji z terminalem - RS232 */
	final String rs232ConnectString;

	/** TID terminala */
	final String tid;
	/** POS ID terminala */
	final String posId;
	/** Broadcast sieci lub pusty string */
	final String ethBroadcast;

	/** Kod karty DKV */
	final String dkvCard;
	/** Kod karty UTA */
	final String utaCard;
	/** Kod karty EUROWAG */
	final String eurowagCard;
	/** Kod karty E100 */
	final String e100Card;
	/** Kod karty AVIA */
	final String aviaCard;
	
	/** Tryb przesyłania cen / wartości */
	final PriceMode priceMode;

	PepDevice(ISerialPort aSerialPort, TerminalConfig cfg, AppLogger log) {
		// Zapisanie referencji komponentów konfiguracji i innych.
		this.serialPort = aSerialPort;
		this.config = cfg;
		this.context = LoggerFactory.getLogger("", log);

		// Określenie sposobu komunikacji (RS232/Ethernet)
		this.connectionType = config.getString("PeP_TypeConnection", "").equals("") ? ConnectionType.SERIALPORT : ConnectionType.ETHERNET;

		// [sec]->[ms]
		this.timeoutMs = (config.getInt("PeP_WaitTimeoutSec", 60)) * 1000;

		// RS232
		this.rs232ConnectString = config.getString("PeP_RS232ConnectString", defaultRs232Params);

		// Ethernet
		this.tid = config.getString("", "");
		this.posId = config.getString("", "");
		this.ethBroadcast = config.getString("PeP_EthBroadcast", "");

		// Opcje PepService
		this.priceMode = config.getInt("PeP_PriceMode", 0) == 0 ?
				PriceMode.AFTER_DISCOUNT : PriceMode.BEFORE_DISCOUNT;
		
		// Karty
		this.dkvCard = config.getString("", "");
		this.utaCard = config.getString("", "");
		this.eurowagCard = config.getString("CARD_EUROWAG", "");
		this.e100Card = config.getString("CARD_E100", "");
		this.aviaCard = config.getString("CARD_AVIA", "");
	}

	@Override
	public OperationHandler getHandler() {
		return new FleetTransactionHandler( this );
	}

	@Override
	public void close() {
		if (serialPort != null && serialPort.isOpen()) {
			serialPort.close();
		}
	}

	/** Nazwa usługi */
	@Override
	public String getName() {
		return "Polskie ePłatności";
	}

	/** Unikalna nazwa */
	@Override
	public String getUniqueName() {
		return "";
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
