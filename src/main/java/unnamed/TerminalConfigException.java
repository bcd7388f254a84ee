package unnamed;

/** A configuration value could not be read or saved. */
public class TerminalConfigException extends Exception
{
	public TerminalConfigException(final String message)
	{
		super(message);
	}

	public TerminalConfigException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
