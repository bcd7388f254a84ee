package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;

/**
 * The Pekao / FROB terminal link: packets are ";"-separated fields between STX and ETX, over TCP
 * when the device name is "IP;port", otherwise over the serial port opened with the device name as
 * its connect string. receive polls for one packet and gives EMPTY when none came; the
 * terminal's connection check (T1) and printer query (D0) are answered here.
 */
class TerminalProtocol {
	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;
	private static final int POLL_MS = 200;

	final ProtocolVersion version;
	final String deviceId;
	private final AppLogger log;
	private final ISerialPort port;
	private final String deviceName;
	private final CharsetId charset;
	private Socket socket;
	private byte[] key;
	private ReceiptHandler receiptHandler;
	private volatile boolean busy;
	private volatile boolean handlingRequest;
	private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

	TerminalProtocol(ProtocolVersion version, String readerType, AppLogger log, ISerialPort port, String deviceName, FramingMode framing,
			CharsetId charset) {
		this.version = version;
		this.deviceId = readerType;
		this.log = log;
		this.port = port;
		this.deviceName = deviceName;
		this.charset = charset;
	}

	private boolean isTcp() {
		return deviceName.contains(";");
	}

	void connect() throws TransactionException3 {
		try {
			if (isTcp()) {
				if (socket == null || socket.isClosed()) {
					String[] address = deviceName.split(";");
					socket = new Socket();
					socket.connect(new InetSocketAddress(address[0].trim(), Integer.parseInt(address[1].trim())), 5000);
					socket.setSoTimeout(POLL_MS);
				}
			} else if (!port.isOpen()) {
				port.open(deviceName);
				port.setTimeout(POLL_MS);
			}
		} catch (IOException | ESerialPortException | RuntimeException e) {
			throw new TransactionException3("Brak połączenia z terminalem: " + e.getMessage());
		}
	}

	void disconnect() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			log.log(Level.FINE, e.getMessage());
		}
		socket = null;
		if (!isTcp() && port != null && port.isOpen()) {
			port.close();
		}
	}

	/** Ends the exchange; the link is closed and opened again by the next connect. */
	void release(boolean afterTransaction) {
		disconnect();
	}

	boolean isConnected() {
		return isTcp() ? socket != null && socket.isConnected() && !socket.isClosed() : port.isOpen();
	}

	boolean isLinkActive() {
		return isConnected();
	}

	void send(TerminalMessage message) throws TransactionException3 {
		String text = String.join(";", (List<String>) message.getFields2());
		log.log(Level.FINE, "-> " + text);
		byte[] data = ThreadUtils.convert(text, CharsetId.UTF8, charset).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		byte[] packet = new byte[data.length + 2];
		packet[0] = STX;
		System.arraycopy(data, 0, packet, 1, data.length);
		packet[packet.length - 1] = ETX;
		try {
			if (isTcp()) {
				socket.getOutputStream().write(packet);
			} else {
				port.write(packet, true);
			}
		} catch (IOException | ESerialPortException | RuntimeException e) {
			disconnect();
			throw new TransactionException3("Błąd wysyłania danych do terminala: " + e.getMessage());
		}
	}

	/** One packet from the terminal, or a message of type EMPTY when none came within the poll time. */
	TerminalMessage receive() throws TransactionException3 {
		long end = System.currentTimeMillis() + POLL_MS;
		try {
			while (System.currentTimeMillis() < end || frame.size() > 0 && System.currentTimeMillis() < end + 2000) {
				int b = readByte();
				if (b == -2) {
					continue;
				}
				if (b == -1) {
					disconnect();
					break;
				}
				if (b == STX) {
					frame.reset();
				} else if (b == ETX) {
					String text = ThreadUtils.convert(frame.toString(java.nio.charset.StandardCharsets.ISO_8859_1), charset, CharsetId.UTF8);
					frame.reset();
					log.log(Level.FINE, "<- " + text);
					return decode(Arrays.asList(text.split(";", -1)));
				} else {
					frame.write(b);
				}
			}
		} catch (IOException | ESerialPortException | RuntimeException e) {
			disconnect();
			throw new TransactionException3("Błąd komunikacji z terminalem: " + e.getMessage());
		}
		return new BasicMessage(MessageType2.EMPTY);
	}

	/** A byte, -2 when none came in time, -1 when the terminal closed the link. */
	private int readByte() throws IOException, ESerialPortException {
		if (isTcp()) {
			if (socket == null) {
				return -1;
			}
			try {
				InputStream in = socket.getInputStream();
				return in.read();
			} catch (SocketTimeoutException e) {
				return -2;
			}
		}
		byte b = port.readByte();
		return port.getBytesRead() == 0 ? -2 : b & 0xFF;
	}

	private TerminalMessage decode(List<String> fields) throws TransactionException3 {
		MessageType2 type;
		try {
			type = MessageType2.valueOf(fields.size() > 1 ? fields.get(1) : "");
		} catch (IllegalArgumentException e) {
			log.log(Level.WARNING, "Nieznany pakiet: " + fields);
			return new BasicMessage(MessageType2.EMPTY);
		}
		boolean pekao = version == ProtocolVersion.VERSION_160;
		switch (type) {
			case A1: return new MenuResponseMessage(fields);
			case A2: return new ResultMessage(fields);
			case B2: return new ConfirmMessage(fields);
			case B3: return new KeyExchangeMessage(fields);
			case B4: return new ParamsMessage(fields);
			case C2: return new ConnectionDataMessage(fields);
			case D1: return new DisplayMessage(fields);
			case D2: return new ControlMessage(fields);
			case I1: return new DisplayTextMessage(fields);
			case S2: return new CashBackResultMessage(fields);
			case SB: return new SbDataPacket(fields);
			case T2: return new T2DataPacket(fields);
			case K1: return handOn(pekao ? new ReceiptLineMessage(fields) : new ReceiptStartMessage(fields));
			case K2: return handOn(pekao ? new PrintLineMessage(fields) : new ReceiptLineMessage(fields));
			case K3: return handOn(pekao ? new CardReadMessage(fields) : new PrintLineMessage(fields));
			case K4: return pekao ? new ApprovalMessage(fields) : new CardReadMessage(fields);
			case K5: return handOn(pekao ? new ReceiptFooterMessage(fields) : new ApprovalMessage(fields));
			case K6: return handOn(pekao ? new SignatureMessage(fields) : new ReceiptFooterMessage(fields));
			case K7: return handOn(pekao ? new ChequeMessage(fields) : new SignatureMessage(fields));
			case T1: {
				T2DataPacket answer = new T2DataPacket(fields.get(0));
				answer.setProtocolVersion(version.getCode());
				answer.setManufacturer("Galnolix");
				answer.setType("PC-POS7");
				answer.setDeviceId(deviceId);
				send(answer);
				return new BasicMessage(MessageType2.EMPTY);
			}
			case D0:
				send(new PrinterStatusMessage(fields.get(0)));
				return new BasicMessage(MessageType2.EMPTY);
			default:
				return new BasicMessage(type);
		}
	}

	/** Terminal requests also go to the receipt handler, when there is one. */
	private TerminalMessage handOn(DisplayTextMessage message) {
		if (receiptHandler != null) {
			receiptHandler.handle(message);
		}
		return message;
	}

	/** Drops what the terminal sent and nobody read. */
	void clearBuffers() {
		frame.reset();
		try {
			if (isTcp() && socket != null) {
				InputStream in = socket.getInputStream();
				in.skip(in.available());
			}
		} catch (IOException e) {
			log.log(Level.FINE, e.getMessage());
		}
	}

	void setKey(byte[] key) {
		this.key = key;
	}

	void setReceiptHandler(ReceiptHandler handler) {
		this.receiptHandler = handler;
	}

	void setBusy(boolean busy) {
		this.busy = busy;
	}

	boolean isBusy() {
		return busy;
	}

	void setHandlingRequest(boolean handlingRequest) {
		this.handlingRequest = handlingRequest;
	}
}
