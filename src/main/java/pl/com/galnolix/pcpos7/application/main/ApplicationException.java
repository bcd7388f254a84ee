package pl.com.galnolix.pcpos7.application.main;

/** An application-level operation (such as saving configuration) failed. */
public class ApplicationException extends Exception
{
	public ApplicationException(final String message)
	{
		super(message);
	}

	public ApplicationException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
