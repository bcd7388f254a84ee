package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One price field of a price pylon and the fuel shown in it.
 */
public interface IPylonPriceField
{
	INumber getPrice();

	IFuel getFuel();

	boolean isPriceDifference();

	void setFuel(IFuel fuel);
}
