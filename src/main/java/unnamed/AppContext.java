package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The running application as dialogs and sessions see it. The application installs its context
 * once at start; get (and instance) returns it.
 */
public abstract class AppContext
{
	private static volatile AppContext current;

	public static void install(final AppContext context)
	{
		current = context;
	}

	public static AppContext get()
	{
		final AppContext context = current;
		if (context == null)
			throw new IllegalStateException("Kontekst aplikacji nie został jeszcze utworzony");
		return context;
	}

	/** The program's settings. */
	public static AppSettings getSettings()
	{
		return AppLauncher.getInstance().getSettings();
	}

	/** The main window, which dialogs open their progress in. */
	public static MainWindow getMainFrame()
	{
		return AppLauncher.getMainWindow();
	}

	public static AppContext instance()
	{
		return get();
	}

	/** The numbers in a document number as shown ("Z/1/15" gives 1 and 15), at least two (0 for those missing). */
	public int[] parseNumber(final String number)
	{
		final String[] parts = number.replaceAll("^\\D+", "").split("\\D+");
		final int[] ids = new int[Math.max(2, parts.length)];
		for (int i = 0; i < parts.length; i++)
			ids[i] = parts[i].isEmpty() ? 0 : Integer.parseInt(parts[i]);
		return ids;
	}

	/**
	 * Reads a loyalty card at PC-Loyalty: the card given, else (interactive) the number the cashier
	 * types; the result tells its type or why there is none.
	 */
	public CardReadResult readCard(final ErrorReporter reporter, final Card card, final boolean interactive, final boolean showErrors)
	{
		String number = card != null ? card.getNumber() : null;
		if (number == null && interactive)
			number = javax.swing.JOptionPane.showInputDialog(null, "Numer karty klienta:", "PC-Loyalty", javax.swing.JOptionPane.QUESTION_MESSAGE);
		if (number == null || number.trim().isEmpty())
			return new CardReadResult(null, null, "Nie odczytano karty");
		final PcLoyaltyClient client = pl.com.galnolix.pcpos7.application.main.AppLauncher.getLoyaltyClient();
		if (client == null)
			return new CardReadResult(number, null, "Nie skonfigurowano PC-Loyalty ([PcLoyalty] COM_Host)");
		return client.readCard(number.trim());
	}

	/** Handles a document passed on by a document listener; errors go to the reporter. */
	public abstract void handleDocument(ErrorReporter reporter, DocumentHeader header);

	public abstract ReceiptMode getReceiptMode();

	/** True while deliveries are locked and may not be started. */
	public abstract boolean isDeliveryLocked();

	/** True when a traffic-light device is configured for this station. */
	public abstract boolean hasTrafficLights();

	/** Logs an error of a user action and shows it to the user. */
	public abstract void logError(String title, String message, Exception error);

	public abstract boolean isCustomerSelectionEnabled();

	public abstract boolean isPrintOnOpen();

	public abstract boolean isShowReceiptDialog();

	public abstract boolean isNewCard();

	public abstract boolean useBarcodeNumbers();

	public abstract boolean isSearchByProductCode();

	public abstract boolean isCardCodeMasked();

	public abstract DiscountMode2 getDiscountMode();

	/** Whether the sale takes prices from its lines. */
	public abstract boolean isPricesEnabled();

	/** Whether discounts may be given on a sale. */
	public abstract boolean isDiscountsEnabled();
}
