package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * The non-fiscal printouts of a cashier's session on the fiscal printer: login and logout slips,
 * deposit and payout slips, and ready documents such as the cashier report.
 */
public class PrinterService
{
	private final FiscalPrinterApi printer;
	private final AppLogger logger;

	public PrinterService(final FiscalPrinterApi printer, final AppLogger logger)
	{
		this.printer = printer;
		this.logger = logger;
	}

	/** Whether the printer answers now. */
	public boolean isOnline()
	{
		try
		{
			printer.checkConnection();
			return true;
		}
		catch (FiscalPrinterException ex)
		{
			logger.log(Level.WARNING, "Drukarka nie odpowiada: " + ex.getMessage());
			return false;
		}
	}

	public void printDocument(final PrintDocument document) throws FiscalPrinterException
	{
		final List<String> lines = new ArrayList<>();
		lines.add(document.getTitle());
		for (String line : document.getLines())
			lines.add(line);
		printer.printLines(lines.toArray(new String[0]), null);
	}

	public void printLogin(final CashierReceipt receipt) throws FiscalPrinterException
	{
		printer.printLines(cashierLines("LOGOWANIE KASJERA", receipt), null);
	}

	/** Never fails: a logout must go on when the printer does not. */
	public void printLogout(final CashierReceipt receipt)
	{
		try
		{
			printer.printLines(cashierLines("WYLOGOWANIE KASJERA", receipt), null);
		}
		catch (FiscalPrinterException ex)
		{
			logger.log(Level.WARNING, "Błąd wydruku wylogowania kasjera", ex);
		}
	}

	/** A deposit slip: number (may be empty), title and the amount of each currency. */
	public void printDeposit(final CashierReceipt receipt, final String number, final String title, final NamedAmount[] amounts)
			throws FiscalPrinterException
	{
		printer.printLines(moneyLines("WPŁATA", receipt, number, title, amounts), null);
	}

	/** A payout slip: number (may be empty), title and the amount of each currency. */
	public void printPayout(final CashierReceipt receipt, final String number, final String title, final NamedAmount[] amounts)
			throws FiscalPrinterException
	{
		printer.printLines(moneyLines("WYPŁATA", receipt, number, title, amounts), null);
	}

	public void close()
	{
		printer.close();
	}

	private static String[] cashierLines(final String heading, final CashierReceipt receipt)
	{
		return new String[] { heading, "Kasjer: " + receipt.getCashierText(), "Data: " + receipt.getDate().format("yyyy-MM-dd HH:mm") };
	}

	private static String[] moneyLines(final String heading, final CashierReceipt receipt, final String number, final String title,
			final NamedAmount[] amounts)
	{
		final List<String> lines = new ArrayList<>();
		lines.add(number == null || number.isEmpty() ? heading : heading + " " + number);
		if (title != null && !title.isEmpty())
			lines.add(title);
		lines.add("Kasjer: " + receipt.getCashierText());
		lines.add("Data: " + receipt.getDate().format("yyyy-MM-dd HH:mm"));
		for (NamedAmount amount : amounts)
			lines.add(amount.getName() + ": " + amount.getValue().toStringFormatted("0.00"));
		return lines.toArray(new String[0]);
	}

	/** 1 when the printer answers, else 0. */
	/** Prints a coupon or voucher on the text printer. */
	public void print(final Option option, final String posNumber) throws PrintException
	{
		SummaryFactory.getTextPrinter().print(option, posNumber);
	}

	public int getStatus()
	{
		return isOnline() ? 1 : 0;
	}

	/** Prints the lines as a non-fiscal slip. */
	public void printLines(final String footer, final StyledText[] lines) throws FiscalPrinterException
	{
		final String[] texts = new String[lines.length];
		for (int i = 0; i < lines.length; i++)
		{
			texts[i] = lines[i].getText();
		}
		printer.printLines(texts, footer);
	}
}
