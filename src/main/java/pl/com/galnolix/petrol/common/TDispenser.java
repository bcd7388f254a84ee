package pl.com.galnolix.petrol.common;

import unnamed.DataList2;
import unnamed.DataRow;

/**
 * A dispenser as PetrolServer describes it: "number", "type" and the list "hoses", each hose with
 * "hoseNumber", "tankNumber" and "tankCode".
 */
public class TDispenser implements IDispenser
{
	private final int number;
	private final String type;
	private final IDispenserHose[] hoses;

	public TDispenser(DataRow row)
	{
		number = row.getInt("number");
		type = row.getString("type");
		DataList2 list = row.getList("hoses");
		hoses = new IDispenserHose[list.size()];
		for(int i = 0; i < hoses.length; i++)
			hoses[i] = new Hose(number, (DataRow)list.get(i));
	}

	@Override
	public int getNumber()
	{
		return number;
	}

	@Override
	public String getDispenserType()
	{
		return type;
	}

	@Override
	public IDispenserHose[] getAllHoses()
	{
		return hoses;
	}

	private static class Hose implements IDispenserHose
	{
		private final int dispenserNumber;
		private final int hoseNumber;
		private final int tankNumber;
		private final String tankCode;

		Hose(int dispenserNumber, DataRow row)
		{
			this.dispenserNumber = dispenserNumber;
			hoseNumber = row.getInt("hoseNumber");
			tankNumber = row.getInt("tankNumber");
			tankCode = row.getString("tankCode");
		}

		@Override
		public int getDispenserNumber()
		{
			return dispenserNumber;
		}

		@Override
		public int getHoseNumber()
		{
			return hoseNumber;
		}

		/**
		 * Dispenser 3, hose 2 gives "03-2", as THoseTotalizer names the same hose.
		 */
		@Override
		public String getHoseCode()
		{
			return (dispenserNumber < 10 ? "0" : "") + dispenserNumber + "-" + hoseNumber;
		}

		@Override
		public int getTankNumber()
		{
			return tankNumber;
		}

		@Override
		public String getFuelTankCode()
		{
			return tankCode;
		}
	}
}
