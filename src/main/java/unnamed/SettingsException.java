package unnamed;

/** A configuration value could not be read or saved. */
public class SettingsException extends Exception
{
	public SettingsException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
