package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConfigException;
import unnamed.CustomerStore;
import unnamed.FuelType;
import unnamed.NameList;
import unnamed.ProductBuildException;
import unnamed.UnitList;
import unnamed.VatRateList;

/** The customer and product dictionaries of the till's local database, as new records are made from them. */
public final class Repositories
{
	private Repositories()
	{
	}

	public static CustomerStore customers()
	{
		return new CustomerStore(AppLauncher.localDatabase());
	}

	/** The customers' extra values; they are columns of the customer table. */
	public static CustomerStore customerAttributes()
	{
		return customers();
	}

	/** A store of the till's database as the product and customer editors use it: the same store. */
	public static <T> T adapt(final T store)
	{
		return store;
	}

	/** The product types by their number (TypTowaru). */
	public static NameList productTypes()
	{
		final FuelType[] types = FuelType.values();
		final String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++)
			names[i] = types[i].name();
		return new NameList(names);
	}

	/** The product statuses by their number (IsActive). */
	public static NameList productStatuses()
	{
		return new NameList("Zablokowana", "Otwarta");
	}

	public static UnitList unitsOfMeasure() throws ProductBuildException
	{
		try
		{
			return UnitListFactory.create(AppLauncher.localDatabase());
		}
		catch (final ConfigException ex)
		{
			throw new ProductBuildException("Brak bazy danych jednostek miary", ex);
		}
	}

	public static VatRateList vatRates()
	{
		return new VatRateList(AppLauncher.localDatabase());
	}
}
