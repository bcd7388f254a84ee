package pl.com.galnolix.serialport;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Creates closed serial ports; each is opened later by its user with a port name and settings.
 */
public final class SerialPortFactory
{
	private SerialPortFactory()
	{
	}

	/**
	 * Creates a port after checking that the native serial layer loads, so a machine without it
	 * fails here rather than at the first open. jSerialComm unpacks its own native library, so the
	 * program folder is not searched.
	 */
	public static ISerialPort create(final String programPath) throws ESerialPortException
	{
		try
		{
			SerialPort.getVersion();
		}
		catch (final LinkageError e)
		{
			throw new ESerialPortException("Nie można załadować obsługi portów szeregowych: " + e.getMessage(), e);
		}
		return new JSerialCommPort();
	}

	/** Creates a port without checking the native layer; a failure shows when it is opened. */
	public static ISerialPort createDefault()
	{
		return new JSerialCommPort();
	}

	public static ISerialPort createSerialPort()
	{
		return new JSerialCommPort();
	}
}
