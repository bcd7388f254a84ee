/*
 * Computes a tank's ullage, the free volume between a maximum fuel height and the current
 * contents, from the tank's height-to-volume table.
 */
package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class TPetrolCalculator
{
	/**
	 * Uses the measured fuel plus water quantity when both are present, otherwise the volume at
	 * the fuel level; with neither, ullage stays zero. Example: a max volume of 10000 with fuel
	 * 6000 and water 200 gives 3800. Negative results are clamped to zero.
	 */
	public static INumber calculateUllage(ITank tank, ITankTotalizer totalizer, ITankVolTab[] tablet)
	{
		INumber ullage = TNumbersFactory.ZERO;
		INumber maxVol = TNumbersFactory.ZERO;

		maxVol = height2volume(tank.getNumber(), totalizer.getMaxFuelMm(), tablet);
		if(totalizer.isFuelQuantity() && totalizer.isWaterQuantity())
			ullage = maxVol.subtract(totalizer.getFuelQuantity().add(totalizer.getWaterQuantity()));
		else if(totalizer.isFuelLevelMm())
			ullage = maxVol.subtract(height2volume(tank.getNumber(), totalizer.getFuelLevelMm(), tablet));

		if(ullage.isNegative())
		{
			ullage = TNumbersFactory.ZERO;
		}
		return ullage;
	}

	/**
	 * Picks the first table whose number matches. Without a match it logs to stderr and returns
	 * zero.
	 */
	public static INumber height2volume(int number, int height, ITankVolTab[] tablet)
	{
		for(ITankVolTab tank : tablet)
			if(tank.getNumber() == number)
				return tank.height2volume(height);
		System.err.println("Brak tablic litrażowych dla zbiornika o numerze " + number);
		return TNumbersFactory.ZERO;
    }
}
