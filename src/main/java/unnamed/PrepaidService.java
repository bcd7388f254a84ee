package unnamed;

import java.util.logging.Level;

/**
 * The prepaid servers named by [Application] PrepaidService ("None" when there is none) and the
 * cashier logged in to them for this till. A login records the cashier; a named server that is
 * not among the program's prepaid devices refuses it.
 */
public class PrepaidService
{
	private final String name;
	private final AppLogger logger;
	private String cashierLogin;
	private int shopNumber;

	public PrepaidService(final String name, final AppLogger logger)
	{
		this.name = name == null || name.trim().isEmpty() ? "None" : name.trim();
		this.logger = logger;
	}

	public String getName()
	{
		return name;
	}

	public synchronized void loginTerminal(final String login, final int cashierType, final String firstName, final String lastName,
			final int shopNumber) throws DeviceException
	{
		for (String service : name.split(";"))
			if (!service.trim().isEmpty() && !service.trim().equalsIgnoreCase("None")
					&& pl.com.galnolix.pcpos7.application.main.AppLauncher.prepaidDevices().getDevice(service.trim()) == null)
				throw new DeviceException("Serwis prepaid " + service + " nie jest dostępny");
		this.cashierLogin = login;
		this.shopNumber = shopNumber;
		logger.log(Level.INFO, "Prepaid: kasjer " + login + " (" + firstName + " " + lastName + ", typ " + cashierType
				+ "), sklep " + shopNumber);
	}

	public synchronized void logoutTerminal()
	{
		if (cashierLogin != null)
			logger.log(Level.INFO, "Prepaid: wylogowanie kasjera " + cashierLogin + ", sklep " + shopNumber);
		cashierLogin = null;
	}

}
