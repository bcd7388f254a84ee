package unnamed;

/** A fiscal printer driver as the program holds it. */
public interface FiscalPrinterApi
{
	/** Closes the connection to the printer. */
	void close();

	/** Prints the lines as one non-fiscal printout, then footer when it is not null. */
	void printLines(String[] lines, String footer) throws FiscalPrinterException;

	/** Opens the cash drawer connected to the printer; a printer without one refuses. */
	default void openDrawer() throws FiscalPrinterException
	{
		throw new FiscalPrinterException("Drukarka nie obsługuje szuflady");
	}

	/** Fails when the printer cannot be reached. */
	void checkConnection() throws FiscalPrinterException;

	/** Characters per line of a non-fiscal printout. */
	int getLineLength() throws FiscalPrinterException;

	/** Prints the receipt; its isOk and getResultCode then tell how it went. */
	default void execute(FiscalReceipt receipt, boolean wait)
	{
		receipt.print();
	}
}
