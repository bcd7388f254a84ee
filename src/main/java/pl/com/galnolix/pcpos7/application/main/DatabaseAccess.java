package pl.com.galnolix.pcpos7.application.main;

import unnamed.AppContext;
import unnamed.DatabaseSession;

/** The database session and context that new records of the local database are made in. */
public final class DatabaseAccess
{
	private DatabaseAccess()
	{
	}

	/** The session of the sale open in the receipt editor; none (null) while no sale is open. */
	public static DatabaseSession getSession()
	{
		return null;
	}

	public static AppContext getSessionContext()
	{
		return AppLauncher.getAppContext();
	}
}
