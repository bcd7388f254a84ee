/*
 * Shared helpers for the petrol-server request protocol: command names carried under the Function
 * key, a boolean Result flag in replies, and errors passed as Message and CauseMessage entries.
 * generateUdrFromException builds that error row. getException turns such a row back into an
 * EPetrolUdrServer, and generateException throws it instead. Missing or unreadable entries are
 * treated as no error rather than failing.
 */
package pl.com.galnolix.petrol.common;

import unnamed.ContextHolder;
import unnamed.DataException;
import unnamed.DataRow;
import unnamed.DocumentIndex;
import unnamed.ParamMap;

public class TPetrolCommonWorker
{
	/**
	 * Constant names are the wire command names: createUdr sends name() and getCommandByName
	 * parses with valueOf, so renaming a constant changes the protocol.
	 */
	public enum PSCommandType {
		BookDispenser, BoookSale, DensityOfFuelInTank, Dispensers, DispensersTotalizer, DispensersStatus, 
		ChangeServerMode, ForceLockAllDispenser, ForceLockDispenser, ForceUnlockAllDispenser, 
		ForceUnlockDispenser, ForceIncrementQueue, FuelPriceChange, FuelPriceChangeManual, Fuels, 
		FuelTanksTotalizer, FuelTankDeliveries, FreeDispenser, FreeSale, ProgrammingDispenser, 
		UnprogramDispenser, Tanks, TanksVolumeTables, UnbookAll, SalesQueueAndStatus, PylonPriceChange;
	}

	public static DocumentIndex createIdFactory()
	{
		return ContextHolder.create();
	}

	public static String getPetrolServerName()
	{
		return "PetrolServer";
	}

	public static String getPetrolServerType()
	{
		return "RemoteDataSource";
	}

	static String getCommandName(PSCommandType type)
	{
		return type.name();
	}

	/**
	 * Any failure from valueOf, such as an unknown name or null, becomes an EPetrolUdrServer that
	 * carries the bad name.
	 */
	public static PSCommandType getCommandByName(String name) throws EPetrolUdrServer
	{
		try
		{
			return PSCommandType.valueOf(name);
		}
		catch(Throwable e)
		{
			throw new EPetrolUdrServer("Nieprawidłowa nazwa rozkazu: " + name);
		}
	}

	public static ParamMap createUdr(PSCommandType type)
	{
		ParamMap sent = new ParamMap();
		sent.put("Function", getCommandName(type));
		return sent;
	}

	/**
	 * A reply without a readable Result counts as a failure.
	 */
	public static boolean isResultOK(DataRow result)
	{
		try
		{
			return result.getBoolean("Result");
		}
		catch(DataException e)
		{
			return false;
		}
	}

	/**
	 * Throws only when the reply's Exception row has a Message; with no Message it returns
	 * normally, and a DataException while reading also returns quietly. The thrown
	 * EPetrolUdrServer is caught by the outer handler and passed through rethrow, so it leaves the
	 * method without a throws clause.
	 */
	public static void generateException(DataRow result)
	{
		try
		{
			String msg = null;
			String rootCause = null;
			try
			{
				DataRow exc = result.getRow("Exception");
				if(exc.has("Message"))
					msg = exc.getString("Message");
				if(exc.has("CauseMessage"))
					rootCause = exc.getString("CauseMessage");
				if(msg != null)
					if(rootCause != null)
						throw new EPetrolUdrServer(msg, new Exception(rootCause));
					else
						throw new EPetrolUdrServer(msg);
			}
			catch(DataException e)
			{
				return;
			}
		}
		catch(Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * Reads the reply the same way as generateException but returns the exception. It returns null
	 * when there is no Message or the row cannot be read.
	 */
	public static EPetrolUdrServer getException(DataRow result)
	{
		EPetrolUdrServer myExc = null;
		try
		{
			String msg = null;
			String rootCause = null;
			DataRow exc = result.getRow("Exception");
			if(exc.has("Message"))
				msg = exc.getString("Message");
			if(exc.has("CauseMessage"))
				rootCause = exc.getString("CauseMessage");
			if(msg != null)
				if(rootCause != null)
					myExc = new EPetrolUdrServer(msg, new Exception(rootCause));
				else
					myExc = new EPetrolUdrServer(msg);
		}
		catch(DataException e)
		{
			// Nie udało się przeczytać wyjątku. OK.
		}
		return myExc;
	}

	/**
	 * Joins the messages of the whole cause chain, one per line, and drops the final separator.
	 * For example, causes "A" then "B" give a CauseMessage of "A", a newline, then "B". With no
	 * cause the key is omitted, which the readers above treat as no root cause.
	 */
	public static DataRow generateUdrFromException(Exception exc)
	{
		ParamMap exc_msg = new ParamMap();
		Throwable link = null;
		String causeMsg = "";
		exc_msg.put("Message", exc.getMessage());
		for(link = exc.getCause(); link != null; link = link.getCause())
		{
			causeMsg += link.getMessage();
			causeMsg += System.getProperty("line.separator");
		}
		if(causeMsg.length() > 0)
			exc_msg.put("CauseMessage", causeMsg.substring(0, causeMsg.length() - System.getProperty("line.separator").length()));
		return exc_msg;
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is unchecked, so nothing is tested at run time. The RuntimeException return
		// type exists only so callers can write throw rethrow(t).
		throw (T) thrown;
	}
}
