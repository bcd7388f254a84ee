package unnamed;

/** A configuration value could not be read or saved. */
public class ParamException extends Exception
{
	public ParamException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
