package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.DataRow;

/**
 * A tank as PetrolServer describes it: "number", "code", "name", "fuelBarcode" and "density"
 * (null when the density is not known).
 */
public class TTank implements ITank
{
	private final int number;
	private final String code;
	private final String name;
	private final String fuelBarcode;
	private final INumber density;

	public TTank(DataRow row)
	{
		number = row.getInt("number");
		code = row.getString("code");
		name = row.getString("name");
		fuelBarcode = row.getString("fuelBarcode");
		density = row.hasValue("density") ? TNumbersFactory.createNumber(row.getBigDecimal("density")) : null;
	}

	@Override
	public int getNumber()
	{
		return number;
	}

	@Override
	public String getFuelTankCode()
	{
		return code;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getFuelBarcode()
	{
		return fuelBarcode;
	}

	@Override
	public boolean isFuelDensity()
	{
		return density != null;
	}

	/**
	 * Zero when the density is not known.
	 */
	@Override
	public INumber getFuelDensity()
	{
		return density != null ? density : TNumbersFactory.ZERO;
	}
}
