package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Gauge readings of one tank; each is-method tells whether its reading is valid.
 */
public interface ITankTotalizer
{
	String getFuelTankCode();

	int getMaxFuelMm();

	boolean isFuelLevelMm();

	int getFuelLevelMm();

	boolean isFuelQuantity();

	INumber getFuelQuantity();

	boolean isFuelQuantity15();

	INumber getFuelQuantity15();

	boolean isWaterLevelMm();

	int getWaterLevelMm();

	boolean isWaterQuantity();

	INumber getWaterQuantity();

	boolean isTemperatute();

	INumber getTemperatute();

	boolean isUllage();

	INumber getUllage();

	String fuelBarcode();

	int getTankNumber();

	String getErrorDescription();

	int getErrorNumber();

	boolean isError();

	int getMaxWaterMm();

	int getMinFuelMm();

	boolean isAlertsAccessible();

	boolean isMaxFuelLevelAlert();

	boolean isMaxWaterLevelAlert();

	boolean isMinFuelLevelAlert();
}
