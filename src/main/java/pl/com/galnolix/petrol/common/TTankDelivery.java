package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.DataRow;
import unnamed.DateTime;

/**
 * A delivery as PetrolServer sends it; the fields carry the getter names ("fuelTankCode",
 * "deliveryDatetimeBegin", "fuelQuantityBegin", ...).
 */
public class TTankDelivery implements ITankDelivery
{
	private final DataRow row;

	public TTankDelivery(DataRow row)
	{
		this.row = row;
	}

	private INumber number(String name)
	{
		return TNumbersFactory.createNumber(row.getBigDecimal(name));
	}

	private DateTime time(String name)
	{
		return new DateTime(row.getTimestamp(name).getTime());
	}

	@Override
	public String getFuelTankCode()
	{
		return row.getString("fuelTankCode");
	}

	@Override
	public String getFuelBarcode()
	{
		return row.getString("fuelBarcode");
	}

	@Override
	public DateTime getDeliveryDatetimeBegin()
	{
		return time("deliveryDatetimeBegin");
	}

	@Override
	public DateTime getDeliveryDatetimeEnd()
	{
		return time("deliveryDatetimeEnd");
	}

	@Override
	public INumber getFuelQuantityBegin()
	{
		return number("fuelQuantityBegin");
	}

	@Override
	public INumber getFuelQuantityEnd()
	{
		return number("fuelQuantityEnd");
	}

	@Override
	public INumber getFuelQuantity15Begin()
	{
		return number("fuelQuantity15Begin");
	}

	@Override
	public INumber getFuelQuantity15End()
	{
		return number("fuelQuantity15End");
	}

	@Override
	public INumber getWaterQuantityBegin()
	{
		return number("waterQuantityBegin");
	}

	@Override
	public INumber getWaterQuantityEnd()
	{
		return number("waterQuantityEnd");
	}

	@Override
	public INumber getTemperatureBegin()
	{
		return number("temperatureBegin");
	}

	@Override
	public INumber getTemperatureEnd()
	{
		return number("temperatureEnd");
	}

	@Override
	public INumber getDensityBegin()
	{
		return number("densityBegin");
	}

	@Override
	public INumber getDensityEnd()
	{
		return number("densityEnd");
	}

	@Override
	public INumber getSaleFuelDuringDelivery()
	{
		return number("saleFuelDuringDelivery");
	}
}
