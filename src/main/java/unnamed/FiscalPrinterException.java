package unnamed;

/** The fiscal printer failed or refused an operation. */
public class FiscalPrinterException extends Exception
{
	public FiscalPrinterException(final String message)
	{
		super(message);
	}

	public FiscalPrinterException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
