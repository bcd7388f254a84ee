package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A fuel tank of the station.
 */
public interface ITank
{
	int getNumber();

	String getFuelTankCode();

	String getName();

	String getFuelBarcode();

	boolean isFuelDensity();

	INumber getFuelDensity();
}
