/*
 * Builds a named pylon by binding each of its price fields to the fuel that lists that field as
 * its price pole for this pylon's access id. Fields with no such fuel get an empty fuel.
 */
package pl.com.galnolix.petrol.common;

import java.util.List;

public class TPylon implements IPylon
{
	private final String pylonName;
	private final IPylonPriceField[] priceFields;

	/**
	 * Fuel positions are 1-based: a fuel whose getPylonPosition()[accessId] is 3 lands on
	 * priceFields[2]. The first matching fuel wins. The passed array is updated in place and kept,
	 * not copied.
	 */
	public TPylon(String name, int accessId, IPylonPriceField[] result, List fuelsCfg)
	{
		this.pylonName = name;
		this.priceFields = result;

		IFuel emptyFuel = TFuel.createEmpty();

		IFuel cFuel = null;
		for(int tmpPPF = 0; tmpPPF < priceFields.length; tmpPPF++)
		{
			cFuel = null;
			for(int fNr = 0; fNr < fuelsCfg.size(); fNr++)
			{
				if(((IFuel)fuelsCfg.get(fNr)).getPylonPosition()[accessId] - 1 == tmpPPF)
				{
					cFuel = (IFuel)fuelsCfg.get(fNr);
					break;
				}
			}
			if(cFuel == null)
				cFuel = emptyFuel;
			priceFields[tmpPPF].setFuel(cFuel);
		}
	}

	@Override
	public String getName()
	{
		return pylonName;
	}

	@Override
	public IPylonPriceField[] getPriceFields()
	{
		return priceFields;
	}
}
