package pl.com.galnolix.petrol.common;

/**
 * An error reported by PetrolServer or met while talking to it.
 */
public class EPetrolUdrServer extends Exception
{
	public EPetrolUdrServer(String message)
	{
		super(message);
	}

	public EPetrolUdrServer(String message, Throwable cause)
	{
		super(message, cause);
	}
}
