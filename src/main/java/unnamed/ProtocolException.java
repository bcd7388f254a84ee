/*
 * Checked exception thrown when a terminal packet or sale item cannot be converted.
 */
package unnamed;

/**
 * Błąd interpretacji komunikatu terminala
 */
public class ProtocolException extends Exception
{
	public ProtocolException( String message, Throwable cause )
	{
		super( message, cause );
	}

	public ProtocolException( String message )
	{
		super( message );
	}
}
