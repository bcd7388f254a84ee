package unnamed;

/** A configuration item could not be saved. */
public class ConfigSaveException extends Exception
{
	public ConfigSaveException(final String message)
	{
		super(message);
	}
}
