package pl.com.galnolix.pcpos7.application.main;

import unnamed.AppLogger;

/**
 * The running program as devices and services read it. The program installs its implementation
 * once at start; the static accessors read the installed one.
 */
public abstract class PosApplication
{
	private static volatile PosApplication current;

	public static void install(final PosApplication application)
	{
		current = application;
	}

	private static PosApplication get()
	{
		final PosApplication application = current;
		if (application == null)
			throw new IllegalStateException("Aplikacja nie została jeszcze uruchomiona");
		return application;
	}

	public static AppLogger getLogger()
	{
		return get().logger();
	}

	/** True while the station works online with the central server. */
	public static boolean isOnline()
	{
		return get().online();
	}

	public static boolean isLoyaltyCardEnabled()
	{
		return get().loyaltyCardEnabled();
	}

	protected abstract AppLogger logger();

	protected abstract boolean online();

	protected abstract boolean loyaltyCardEnabled();
}
