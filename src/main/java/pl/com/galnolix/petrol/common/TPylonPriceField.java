/*
 * Pairs the price shown on a pylon field with the fuel assigned to it, so isPriceDifference can
 * tell when the two prices differ.
 */
package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;

public class TPylonPriceField implements IPylonPriceField
{
	private final INumber price;
	private IFuel fuel = null;
	
	public TPylonPriceField(INumber price)
	{
		this.price = price;
		fuel = null;
	}

	public TPylonPriceField(INumber price, IFuel fuel)
	{
		this.price = price;
		this.fuel = fuel;
	}

	@Override
	public INumber getPrice()
	{
		return price;
	}

	@Override
	public IFuel getFuel()
	{
		return fuel;
	}

	/**
	 * With no fuel, a difference is always reported. Both prices are rounded to six decimals
	 * first, so 5.4900001 and 5.49 count as equal. An empty fuel's zero price differs from any
	 * nonzero field price.
	 */
	@Override
	public boolean isPriceDifference()
	{
		if(fuel == null)
			return true;
		
		INumber currentPrice = fuel.getPrice();
		
		currentPrice = currentPrice.round(6);
		INumber myPrice = price.round(6);

		if(currentPrice.compareTo(myPrice) == 0)
			return false;
		else
			return true;
	}

	@Override
	public void setFuel(IFuel fuel)
	{
		this.fuel = fuel;
	}
}
