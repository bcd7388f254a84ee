package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;

import unnamed.DateTime;

/**
 * A fuel delivery into a tank as the tank gauge measured it: readings at its begin and end.
 */
public interface ITankDelivery
{
	String getFuelTankCode();

	String getFuelBarcode();

	DateTime getDeliveryDatetimeBegin();

	DateTime getDeliveryDatetimeEnd();

	INumber getFuelQuantityBegin();

	INumber getFuelQuantityEnd();

	INumber getFuelQuantity15Begin();

	INumber getFuelQuantity15End();

	INumber getWaterQuantityBegin();

	INumber getWaterQuantityEnd();

	INumber getTemperatureBegin();

	INumber getTemperatureEnd();

	INumber getDensityBegin();

	INumber getDensityEnd();

	/** Fuel sold from the tank while the delivery went on. */
	INumber getSaleFuelDuringDelivery();
}
