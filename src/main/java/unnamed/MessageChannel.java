package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;

import com.fazecast.jSerialComm.SerialPort;

/**
 * The serial link to a TLV card terminal. A message travels as one frame: STX, the direction digit
 * (0 to the terminal, 1 to the till), the module and the operation (two digits each), FS, the data
 * text, FS, the TLV fields in hex, ETX and the XOR of every byte after STX up to ETX.
 */
public class MessageChannel
{
	static final byte STX = 0x02;
	static final byte ETX = 0x03;
	static final byte FS = 0x1C;

	private final String portName;
	private final AppLogger logger;
	private final int baudRate;
	private final int dataBits;
	private final int parity;
	private final int stopBits;
	private final int ioBufLength;
	private final int defaultTimeout;
	private int readTimeout;
	private SerialPort port;

	public MessageChannel(String portName, AppLogger logger, int baudRate, int dataBits, int parity, int stopBits,
			int ioBufLength, int readTimeoutMillis)
	{
		this.portName = portName;
		this.logger = logger;
		this.baudRate = baudRate;
		this.dataBits = dataBits;
		this.parity = parity;
		this.stopBits = stopBits;
		this.ioBufLength = ioBufLength;
		this.defaultTimeout = readTimeoutMillis;
		this.readTimeout = readTimeoutMillis;
	}

	public void open() throws TransactionException3
	{
		port = SerialPort.getCommPort(portName);
		port.setComPortParameters(baudRate, dataBits, stopBits, parity);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
		if (!port.openPort())
			throw new TransactionException3("Nie można otworzyć portu terminala " + portName);
	}

	public void close()
	{
		if (port != null)
			port.closePort();
		port = null;
	}

	public void send(byte[] frame) throws TransactionException3
	{
		if (port == null || port.writeBytes(frame, frame.length) != frame.length)
			throw new TransactionException3("Błąd wysyłania danych do terminala " + portName);
		logger.log(Level.FINE, "-> " + ThreadUtils.bytesToString(frame));
	}

	/** The next frame, waiting the channel's read timeout. */
	public byte[] receive() throws TransactionException3
	{
		return receive(readTimeout);
	}

	/** The next frame within timeoutMillis; a timeout or a bad checksum throws. */
	public byte[] receive(int timeoutMillis) throws TransactionException3
	{
		if (port == null)
			throw new TransactionException3("Port terminala " + portName + " nie jest otwarty");
		final long deadline = System.currentTimeMillis() + timeoutMillis;
		final ByteArrayOutputStream frame = new ByteArrayOutputStream();
		final byte[] one = new byte[1];
		boolean started = false;
		while (System.currentTimeMillis() < deadline)
		{
			if (port.readBytes(one, 1) != 1)
				continue;
			if (!started)
			{
				started = one[0] == STX;
				continue;
			}
			if (frame.size() > 0 && frame.toByteArray()[frame.size() - 1] == ETX)
			{
				final byte[] body = frame.toByteArray();
				if (checksum(body) != one[0])
					throw new TransactionException3("Błędna suma kontrolna ramki terminala");
				final byte[] result = new byte[body.length + 2];
				result[0] = STX;
				System.arraycopy(body, 0, result, 1, body.length);
				result[result.length - 1] = one[0];
				logger.log(Level.FINE, "<- " + ThreadUtils.bytesToString(result));
				return result;
			}
			if (frame.size() >= ioBufLength)
				throw new TransactionException3("Zbyt długa ramka terminala");
			frame.write(one[0]);
		}
		throw new TransactionException3("Przekroczony czas oczekiwania na odpowiedź terminala");
	}

	/** The next frame within the read timeout set last (setReadTimeout). */
	public byte[] poll() throws TransactionException3
	{
		return receive(readTimeout);
	}

	public void setReadTimeout(int millis)
	{
		readTimeout = millis;
	}

	/** Back to the timeout the channel was built with. */
	public void resetReadTimeout()
	{
		readTimeout = defaultTimeout;
	}

	public byte[] buildMessage(ProtocolDirection direction, PaymentProcessType module, OperationCode operation, String data,
			TlvElement... elements)
	{
		return buildMessage(direction, TerminalMessageType.valueOf(module.name()), operation, data, elements);
	}

	/** A frame of the fields; null elements are left out. */
	public byte[] buildMessage(ProtocolDirection direction, TerminalMessageType module, OperationCode operation, String data,
			TlvElement... elements)
	{
		final StringBuilder hex = new StringBuilder();
		for (TlvElement element : elements)
			if (element != null)
				hex.append(ThreadUtils.bytesToHex(element.getBytes()));
		final String body = direction.ordinal() + String.format("%02d", module.ordinal()) + operation.getCode()
				+ (char) FS + data + (char) FS + hex + (char) ETX;
		final byte[] bytes = ThreadUtils.toBytes(body);
		final byte[] frame = new byte[bytes.length + 2];
		frame[0] = STX;
		System.arraycopy(bytes, 0, frame, 1, bytes.length);
		frame[frame.length - 1] = checksum(bytes);
		return frame;
	}

	static byte checksum(byte[] body)
	{
		byte bcc = 0;
		for (byte b : body)
			bcc ^= b;
		return bcc;
	}
}
