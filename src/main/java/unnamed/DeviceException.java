package unnamed;

/** A device (prepaid, fleet or other service device) failed or refused an operation. */
public class DeviceException extends Exception
{
	public DeviceException(final String message)
	{
		super(message);
	}

	public DeviceException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
