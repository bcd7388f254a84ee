package unnamed;

/** Configuration needed by a data source or device could not be read. */
public class ConfigException extends Exception
{
	public ConfigException(final String message)
	{
		super(message);
	}

	public ConfigException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
