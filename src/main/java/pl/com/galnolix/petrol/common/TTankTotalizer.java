package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.DataRow;

/**
 * Gauge readings of a tank as PetrolServer sends them; each field carries its getter's name
 * without "get" ("fuelLevelMm", "isFuelLevelMm", "ullage", ...). A missing flag reads as false, a
 * missing value as zero.
 */
public class TTankTotalizer implements ITankTotalizer
{
	private final DataRow row;

	public TTankTotalizer(DataRow row)
	{
		this.row = row;
	}

	private boolean flag(String name)
	{
		return row.hasValue(name) && row.getBoolean(name);
	}

	private int integer(String name)
	{
		return row.hasValue(name) ? row.getInt(name) : 0;
	}

	private INumber number(String name)
	{
		return row.hasValue(name) ? TNumbersFactory.createNumber(row.getBigDecimal(name)) : TNumbersFactory.ZERO;
	}

	private String text(String name)
	{
		return row.hasValue(name) ? row.getString(name) : "";
	}

	@Override
	public String getFuelTankCode()
	{
		return text("fuelTankCode");
	}

	@Override
	public int getMaxFuelMm()
	{
		return integer("maxFuelMm");
	}

	@Override
	public boolean isFuelLevelMm()
	{
		return flag("isFuelLevelMm");
	}

	@Override
	public int getFuelLevelMm()
	{
		return integer("fuelLevelMm");
	}

	@Override
	public boolean isFuelQuantity()
	{
		return flag("isFuelQuantity");
	}

	@Override
	public INumber getFuelQuantity()
	{
		return number("fuelQuantity");
	}

	@Override
	public boolean isFuelQuantity15()
	{
		return flag("isFuelQuantity15");
	}

	@Override
	public INumber getFuelQuantity15()
	{
		return number("fuelQuantity15");
	}

	@Override
	public boolean isWaterLevelMm()
	{
		return flag("isWaterLevelMm");
	}

	@Override
	public int getWaterLevelMm()
	{
		return integer("waterLevelMm");
	}

	@Override
	public boolean isWaterQuantity()
	{
		return flag("isWaterQuantity");
	}

	@Override
	public INumber getWaterQuantity()
	{
		return number("waterQuantity");
	}

	@Override
	public boolean isTemperatute()
	{
		return flag("isTemperatute");
	}

	@Override
	public INumber getTemperatute()
	{
		return number("temperatute");
	}

	@Override
	public boolean isUllage()
	{
		return flag("isUllage");
	}

	@Override
	public INumber getUllage()
	{
		return number("ullage");
	}

	@Override
	public String fuelBarcode()
	{
		return text("fuelBarcode");
	}

	@Override
	public int getTankNumber()
	{
		return integer("tankNumber");
	}

	@Override
	public String getErrorDescription()
	{
		return text("errorDescription");
	}

	@Override
	public int getErrorNumber()
	{
		return integer("errorNumber");
	}

	@Override
	public boolean isError()
	{
		return flag("isError");
	}

	@Override
	public int getMaxWaterMm()
	{
		return integer("maxWaterMm");
	}

	@Override
	public int getMinFuelMm()
	{
		return integer("minFuelMm");
	}

	@Override
	public boolean isAlertsAccessible()
	{
		return flag("isAlertsAccessible");
	}

	@Override
	public boolean isMaxFuelLevelAlert()
	{
		return flag("isMaxFuelLevelAlert");
	}

	@Override
	public boolean isMaxWaterLevelAlert()
	{
		return flag("isMaxWaterLevelAlert");
	}

	@Override
	public boolean isMinFuelLevelAlert()
	{
		return flag("isMinFuelLevelAlert");
	}
}
