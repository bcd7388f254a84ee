package unnamed;

import java.util.logging.Level;

/**
 * The journal of cashier events (logins, logouts, parked sessions, deposits and payouts): its own
 * log file "Kasjerzy_N.log" in the log folder, its lines also in the program's log.
 */
public class CashierLog
{
	private final AppLogger log;

	public CashierLog(final String logFolder)
	{
		this.log = LoggerFactory.createLogger("Kasjerzy", logFolder);
	}

	public void logCashierLogin(final String login)
	{
		log.log(Level.INFO, "Logowanie kasjera " + login);
	}

	public void logCashierContinue(final String login)
	{
		log.log(Level.INFO, "Kontynuacja zmiany kasjera " + login);
	}

	public void logCashierReopen(final String login)
	{
		log.log(Level.INFO, "Otwarcie zmiany serwisowej kasjera " + login);
	}

	public void logCashierPark(final String login)
	{
		log.log(Level.INFO, "Zawieszenie sesji kasjera " + login);
	}

	public void logCashierCancelled(final String login)
	{
		log.log(Level.INFO, "Anulowanie zmiany kasjera " + login);
	}

	public void logCashierLogout(final String login)
	{
		log.log(Level.INFO, "Wylogowanie kasjera " + login);
	}

	public void logOpeningDeposit(final String login, final Currency2[] currencies)
	{
		log.log(Level.INFO, "Wpłata na otwarcie zmiany, kasjer " + login + ":" + amounts(currencies));
	}

	public void logCashOut(final String login, final Currency2[] currencies)
	{
		log.log(Level.INFO, "Wypłata na zamknięcie zmiany, kasjer " + login + ":" + amounts(currencies));
	}

	private static String amounts(final Currency2[] currencies)
	{
		final StringBuilder text = new StringBuilder();
		for (NamedAmount amount : SummaryFactory.summarize(currencies))
			text.append(' ').append(amount.getName()).append(' ').append(amount.getValue().toStringFormatted("0.00"));
		return text.toString();
	}

	/** Lets go of the journal's file. */
	public void close()
	{
		for (java.util.logging.Handler handler : log.getLogger().getHandlers())
		{
			log.getLogger().removeHandler(handler);
			handler.close();
		}
	}
}
