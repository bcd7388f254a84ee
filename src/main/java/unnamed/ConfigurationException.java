package unnamed;

/** A service cannot work because its configuration is missing or wrong. */
public class ConfigurationException extends Exception
{
	public ConfigurationException(final String message)
	{
		super(message);
	}
}
