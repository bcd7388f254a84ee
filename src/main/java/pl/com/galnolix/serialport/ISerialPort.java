package pl.com.galnolix.serialport;

/**
 * A serial port opened by name with its line settings. A connect string has the form
 * "Port:COM4|Speed:BR115200|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8";
 * the values are the constant names of the enums below.
 */
public interface ISerialPort
{
	/** Baud rates; each name is padded to six digits with '_'. */
	enum ESpeed
	{
		BR___110(110), BR___300(300), BR___600(600), BR__1200(1200), BR__2400(2400), BR__4800(4800),
		BR__9600(9600), BR_14400(14400), BR_19200(19200), BR_38400(38400), BR_57600(57600), BR115200(115200);

		private final int baudRate;

		ESpeed(final int baudRate)
		{
			this.baudRate = baudRate;
		}

		public int getBaudRate()
		{
			return baudRate;
		}
	}

	enum EDataBits
	{
		DATABITS_5(5), DATABITS_6(6), DATABITS_7(7), DATABITS_8(8);

		private final int bits;

		EDataBits(final int bits)
		{
			this.bits = bits;
		}

		public int getBits()
		{
			return bits;
		}
	}

	enum EStopBits
	{
		STOPBITS_1, STOPBITS_1_5, STOPBITS_2
	}

	enum EParity
	{
		PARITY_NONE, PARITY_ODD, PARITY_EVEN, PARITY_MARK, PARITY_SPACE
	}

	boolean isOpen();

	/** Opens the port a connect string describes; missing settings default to 9600 baud, 8N1. */
	void open(String connectString) throws ESerialPortException;

	void open(String portName, ESpeed speed, EDataBits dataBits, EStopBits stopBits, EParity parity)
			throws ESerialPortException;

	/** Read timeout in milliseconds: how long readByte waits for a byte. */
	void setTimeout(int millis);

	/** Closes the port once the bytes already written have left it; a closed port is left alone. */
	void close();

	/** With waitUntilSent the call returns only after the bytes have left the port's output buffer. */
	void write(byte[] data, boolean waitUntilSent) throws ESerialPortException;

	/** Sends each character as one byte (ISO-8859-1). */
	void write(String data, boolean waitUntilSent) throws ESerialPortException;

	/** Reads one byte; after a timeout it returns 0 and getBytesRead() gives 0. */
	byte readByte() throws ESerialPortException;

	/** How many bytes the last readByte got: 1, or 0 after a timeout. */
	int getBytesRead();
}
