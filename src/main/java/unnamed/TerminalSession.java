package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;

/**
 * Połączenie z terminalem ePłatności na czas jednej transakcji. Pakiety (STX ... ETX BCC)
 * idą portem szeregowym; każdy odebrany pakiet jest potwierdzany ACK, a błędny odrzucany NAK.
 * Połączenie Ethernet nie jest obsługiwane. Wysyłka i odbiór wykluczają się, bo okno kasjera
 * odsyła wynik z własnego wątku w trakcie odbioru pakietów.
 */
class TerminalSession {
	private static final int STX = 0x02;
	private static final int ETX = 0x03;
	private static final int ACK = 0x06;
	private static final int NAK = 0x15;
	/** Czas oczekiwania na bajt z portu; krótki, bo pętla transakcji sama odmierza bezczynność */
	private static final int READ_TIMEOUT_MS = 200;
	/** Liczba prób wysłania pakietu, gdy terminal go nie potwierdza */
	private static final int SEND_ATTEMPTS = 3;

	private final AppLogger logger;
	private final ConnectionType connectionType;
	private final ISerialPort serialPort;
	private final String rs232ConnectString;
	private final String tid;
	private final String posId;
	private final String ethBroadcast;

	TerminalSession(AppLogger logger, ConnectionType connectionType, ISerialPort serialPort, String rs232ConnectString,
			String tid, String posId, String ethBroadcast) {
		this.logger = logger;
		this.connectionType = connectionType;
		this.serialPort = serialPort;
		this.rs232ConnectString = rs232ConnectString;
		this.tid = tid;
		this.posId = posId;
		this.ethBroadcast = ethBroadcast;
	}

	/** Otwiera port szeregowy (o ile nie jest otwarty). */
	public synchronized void open() throws ProtocolException {
		if (connectionType == ConnectionType.ETHERNET) {
			throw new ProtocolException("Połączenie Ethernet z terminalem (TID " + tid + ", POS ID " + posId
					+ ", broadcast " + ethBroadcast + ") nie jest obsługiwane. Wybierz połączenie RS232.");
		}
		try {
			if (!serialPort.isOpen()) {
				serialPort.open(rs232ConnectString);
			}
			serialPort.setTimeout(READ_TIMEOUT_MS);
		} catch (ESerialPortException e) {
			throw new ProtocolException("Błąd otwarcia portu szeregowego terminala.", e);
		}
	}

	public synchronized void close() {
		if (serialPort != null && serialPort.isOpen()) {
			serialPort.close();
		}
	}

	/**
	 * Wysyła pakiet i czeka na potwierdzenie; NAK lub brak odpowiedzi powtarza wysyłkę.
	 *
	 * @return pakiet, którym terminal odpowiedział zamiast ACK, albo pakiet pusty (Unknown)
	 * @throws ProtocolException gdy terminal nie potwierdził pakietu
	 */
	public synchronized PepMessage send(PepMessage message) throws ProtocolException {
		byte[] packet = message.toBytes();
		for (int attempt = 0; attempt < SEND_ATTEMPTS; attempt++) {
			write(packet);
			int answer = readByte();
			if (answer == ACK) {
				return new PepMessage(new byte[0]);
			}
			if (answer == STX) {
				return readPacket();
			}
			logger.log(Level.FINE, answer == NAK ? " <- [NAK]" : " <- (brak potwierdzenia)");
		}
		throw new ProtocolException("Terminal nie potwierdził odebrania pakietu.");
	}

	/**
	 * @return odebrany pakiet albo pakiet pusty (Unknown), gdy terminal nic nie przysłał lub
	 *         pakiet był błędny (odrzucony NAK, terminal go powtórzy)
	 */
	public synchronized PepMessage receive() throws ProtocolException {
		if (readByte() != STX) {
			return new PepMessage(new byte[0]);
		}
		return readPacket();
	}

	/** Czyta pakiet za bajtem STX aż do ETX i sumy kontrolnej, potwierdza go lub odrzuca. */
	private PepMessage readPacket() throws ProtocolException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(STX);
		int b;
		do {
			b = readByte();
			if (b < 0) {
				return reject(frame.toByteArray(), "przekroczony czas odbioru");
			}
			frame.write(b);
		} while (b != ETX);
		int bcc = readByte();
		if (bcc < 0) {
			return reject(frame.toByteArray(), "brak sumy kontrolnej");
		}
		frame.write(bcc);
		byte[] packet = frame.toByteArray();
		logger.log(Level.FINE, FleetPacketUtils.formatLogPacket(packet, false));
		if (PepMessage.calculateChecksum(ThreadUtils.subArray(packet, 1, packet.length - 2)) != (byte) bcc) {
			return reject(packet, "błędna suma kontrolna");
		}
		write(new byte[] { ACK });
		return new PepMessage(packet);
	}

	private PepMessage reject(byte[] packet, String reason) throws ProtocolException {
		logger.log(Level.WARNING, "Odrzucono pakiet (" + reason + "): " + FleetPacketUtils.formatLogPacket(packet, false));
		write(new byte[] { NAK });
		return new PepMessage(new byte[0]);
	}

	/** @return odczytany bajt (0-255) lub -1, gdy minął czas oczekiwania */
	private int readByte() throws ProtocolException {
		try {
			byte b = serialPort.readByte();
			return serialPort.getBytesRead() == 0 ? -1 : (b & 0xFF);
		} catch (ESerialPortException e) {
			throw new ProtocolException("Błąd odczytu z portu szeregowego terminala.", e);
		}
	}

	private void write(byte[] data) throws ProtocolException {
		logger.log(Level.FINE, FleetPacketUtils.formatLogPacket(data, true));
		try {
			serialPort.write(data, true);
		} catch (ESerialPortException e) {
			throw new ProtocolException("Błąd zapisu do portu szeregowego terminala.", e);
		}
	}
}
