package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A fuel sold at the station.
 */
public interface IFuel
{
	String getBarcode();

	String getName();

	INumber getPrice();

	/**
	 * Price pole position (from 1, 0 for none) on each pylon, indexed by pylon number.
	 */
	int[] getPylonPosition();
}
