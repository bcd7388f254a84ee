package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.DataList2;
import unnamed.DataRow;

/**
 * Volume table of a tank as PetrolServer sends it: "number" and the list "table" of points
 * ("heightMm", "volume") in order of rising level.
 */
public class TTankVolTab implements ITankVolTab
{
	private final int number;
	private final ITankVolTabItem[] table;

	public TTankVolTab(DataRow row)
	{
		number = row.getInt("number");
		DataList2 list = row.getList("table");
		table = new ITankVolTabItem[list.size()];
		for(int i = 0; i < table.length; i++)
		{
			DataRow item = (DataRow)list.get(i);
			final int height = item.getInt("heightMm");
			final INumber volume = TNumbersFactory.createNumber(item.getBigDecimal("volume"));
			table[i] = new ITankVolTabItem()
			{
				@Override
				public int getHeightMm()
				{
					return height;
				}

				@Override
				public INumber getVolume()
				{
					return volume;
				}
			};
		}
	}

	@Override
	public int getNumber()
	{
		return number;
	}

	@Override
	public ITankVolTabItem[] getTable()
	{
		return table;
	}

	/**
	 * Interpolates linearly between the two points around the level (from zero at level 0 below
	 * the first point), to 3 decimals; above the last point the last volume. An empty table gives
	 * zero.
	 */
	@Override
	public INumber height2volume(int heightMm)
	{
		INumber prevVol = TNumbersFactory.ZERO;
		int prevH = 0;
		for(ITankVolTabItem item : table)
		{
			if(item.getHeightMm() == heightMm)
				return item.getVolume();
			if(item.getHeightMm() > heightMm)
			{
				INumber span = item.getVolume().subtract(prevVol);
				return prevVol.add(span.multiply(TNumbersFactory.createNumber(heightMm - prevH))
						.divide(TNumbersFactory.createNumber(item.getHeightMm() - prevH), 3, RoundingMode.HALF_UP));
			}
			prevVol = item.getVolume();
			prevH = item.getHeightMm();
		}
		return prevVol;
	}
}
