package unnamed;

/** A fiscal printer driver as the program holds it. */
public interface FiscalPrinterApi
{
	/** Closes the connection to the printer. */
	void close();
}
