package pl.com.galnolix.serialport;

/**
 * A serial port could not be opened, read or written.
 */
public class ESerialPortException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ESerialPortException(final String message)
	{
		super(message);
	}

	public ESerialPortException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
