package pl.com.galnolix.pcpos7.application.main;

import unnamed.AppLogger;
import unnamed.ServiceLocator;
import unnamed.SyncState;

/**
 * The running program as devices and services read it. The program installs its implementation
 * once at start; the static accessors read the installed one.
 */
public abstract class PosApplication
{
	private static volatile PosApplication current;
	private static final SyncState syncState = new SyncState();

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

	/** The fiscal settings of the running program. */
	public static unnamed.FiscalConfig getSettings()
	{
		return AppLauncher.fiscalConfig();
	}

	/** The services of the running program (operators, payment forms). */
	public static ServiceLocator getServices()
	{
		return ServiceLocator.getInstance();
	}

	/** The delivery-order synchronisation of this program. */
	public static SyncState getSyncState()
	{
		return syncState;
	}

	protected abstract AppLogger logger();

	protected abstract boolean online();

	protected abstract boolean loyaltyCardEnabled();
}
