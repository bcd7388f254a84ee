/*
 * Holds one fuel's name, barcode, price, destiny value, type, number and its price-pole position
 * on each pylon, and converts it to and from a UDR row. fromUdr and asUdr use the same keys, so
 * asUdr output can be read back by fromUdr. Missing destiny or fueltype entries leave the field
 * defaults in place. compareTo orders fuels field by field, and duplicate builds a copy whose
 * pylon array is separate from this fuel's.
 */
package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.ColumnType;
import unnamed.DataException;
import unnamed.DataList;
import unnamed.DataList2;
import unnamed.DataRow;
import unnamed.ParamMap;
import unnamed.ThreadUtils;

public class TFuel extends TUdrXmlElement implements Comparable, IFuel
{
	/**
	 * Shared default for pylon positions: pylon 0 maps to price pole 1. Every fuel built without
	 * explicit positions points at this same array.
	 */
	final public static int[] DEFAULT_PYLON_POS = new int[]{1};
	
	public static TFuel createEmpty()
	{
		return new TFuel();
	}

	public static TFuel createFromParam(String name, String barcode, INumber price, int number, INumber destiny, FuelType fueltype, int[] pylonPos)
	{
		return new TFuel(name, barcode, price, number, destiny, fueltype, pylonPos);
	}

	public static TFuel createFromUdr(DataRow row)
	{
		return new TFuel(row);
	}

	public static TFuel createFromUdr(int id, DataRow row)
	{
		return new TFuel(id, row);
	}

	private String name = "";
	private String barcode;
	private INumber price = TNumbersFactory.ZERO;
	private int number = 1;
	/**
	 * This default stays when a row has no usable destiny entry.
	 */
	private INumber destiny = TNumbersFactory.createNumber(800);
	private FuelType fueltype = FuelType.FLUID;
	private int[] pylonPos = DEFAULT_PYLON_POS;

	/**
	 * Builds the empty fuel with blank strings and zero price, number and destiny. TPylon assigns
	 * it to price fields that have no matching fuel.
	 */
	private TFuel()
	{
		this("", "", TNumbersFactory.createNumber(0), 0, TNumbersFactory.createNumber(0), FuelType.FLUID, DEFAULT_PYLON_POS);
	}

	protected TFuel(String name, String barcode, INumber price, int number, INumber destiny, FuelType fueltype, int[] pylonPos)
	{
		this.name = name;
		this.barcode = barcode;
		this.price = price;
		this.number = number;
		this.destiny = destiny;
		this.fueltype = fueltype;
		this.pylonPos = pylonPos;
	}

	/**
	 * Sets id directly and leaves the rest of the superclass state to its no-argument constructor,
	 * unlike the row constructor below, which passes the row up.
	 */
	private TFuel(int id, DataRow row)
	{
		this.id = id;
		fromUdr(row);
	}

	private TFuel(DataRow row)
	{
		super(row);
		fromUdr(row);
	}

	private void fromUdr(DataRow row)
	{
		name = row.getString("name");
		barcode = row.getString("barcode");
		price = TNumbersFactory.createNumber(row.getBigDecimal("price"));
		number = row.getInt("number");
		// destiny and fueltype are optional. When the key is absent or its value is null, the
		// initializer values (800 and FLUID) stay.
		if(row.has("destiny"))
			if(row.getValue("destiny") != null)
				destiny = TNumbersFactory.createNumber(row.getBigDecimal("destiny"));
		if(row.has("fueltype"))
			if(row.getObject("fueltype") != null)
				fueltype = FuelType.parseType(row.getString("fueltype"));

		// Each list entry maps a pylon number (the array index) to a price pole. For example,
		// entries {pylonNo 0, pricePoleNo 3} and {pylonNo 1, pricePoleNo 2} give [3, 2]. The array
		// is sized by the entry count, so pylon numbers are expected to run from 0 to size-1.
		if(row.has("pylonPos"))
		{
			int pylonNo, pricePoleNo;
			DataList2 pylonList = row.getList("pylonPos");
			pylonPos = new int[pylonList.size()];
			for(int i = 0; i < pylonList.size(); i++)
			{
				DataRow pylonRow = (DataRow)pylonList.get(i);
				pylonNo = pylonRow.getInt("pylonNo");
				pricePoleNo = pylonRow.getInt("pricePoleNo");
				pylonPos[pylonNo] = pricePoleNo;
			}
		}
		else
			pylonPos = DEFAULT_PYLON_POS;

	}

	/**
	 * Starts from the superclass row, or from an empty map if that throws, then adds this fuel's
	 * fields. pylonPos is written as one struct per index, with pylonNo equal to the index, which
	 * is the layout fromUdr reads.
	 */
	public ParamMap asUdr()
	{
		ParamMap row;
		try
		{
			row = super.asUdr();
		}
		catch(DataException e)
		{
			row = new ParamMap();
		}
		row.put("name", name);
		row.put("barcode", barcode);
		row.put("price", price.asBigDecimal());
		row.put("number", number);
		row.put("destiny", destiny.asBigDecimal());
		row.put("fueltype", fueltype.name());

		DataList pylonPosList = new DataList(ColumnType.STRUCT);

		for (int i = 0; i < pylonPos.length; i++) {
			ParamMap subRow = new ParamMap();
			subRow.put("pylonNo", i);
			subRow.put("pricePoleNo", pylonPos[i]);
			
				// A sub-row that the list rejects is dropped and the loop continues with the next
				// pylon.
				try {
					pylonPosList.add(subRow);
				} catch (DataException e) {
				}
		}
		row.put("pylonPos", pylonPosList);
		return row;
	}

	@Override
	public int compareTo(Object o)
	{
		return compareTo((TFuel)o);
	}

	/**
	 * Compares id, number, name, barcode, price, destiny, fuel type and finally the first pylon's
	 * price pole, and returns at the first difference.
	 */
	public int compareTo(TFuel o)
	{
		int res = ThreadUtils.compare(id, o.getId());
		if(res == 0)
			res = ThreadUtils.compare(number, o.getNumber());
		if(res == 0)
			res = name.compareTo(o.getName());
		if(res == 0)
			res = barcode.compareTo(o.getBarcode());
		if(res == 0)
			res = price.compareTo(o.getPrice());
		if(res == 0)
			res = destiny.compareTo(o.getDestiny());
		if(res == 0)
			res = fueltype.compareTo(o.getFuelType());
		if(res == 0)
			res = ThreadUtils.compare(pylonPos[0], o.pylonPos[0]);
		return res;
	}

	public TFuel duplicate()
	{
		return duplicate(true);
	}

	/**
	 * When order is false the id is not copied, so the copy keeps the id the empty constructor
	 * leaves. pylonPos is cloned, so changing the copy's array leaves this fuel's array untouched.
	 */
	public TFuel duplicate(boolean order)
	{
		TFuel result = new TFuel();
		if(order)
			result.id = id;
		result.name = new String(name);
		result.barcode = new String(barcode);
		result.price = TNumbersFactory.createNumber(price);
		result.destiny = TNumbersFactory.createNumber(destiny);
		result.fueltype = fueltype;
		result.number = number;
		result.pylonPos = pylonPos.clone();
		
		return result;
	}

	public String getBarcode()
	{
		return barcode;
	}

	public INumber getDestiny()
	{
		return destiny;
	}

	public FuelType getFuelType()
	{
		return fueltype;
	}

	public String getName()
	{
		return name;
	}

	public int getNumber()
	{
		return number;
	}


	public INumber getPrice()
	{
		return price;
	}

	public void setDestiny(INumber destiny)
	{
		this.destiny = destiny;
	}

	public void setPrice(INumber price)
	{
		this.price = price;
	}
	
	/**
	 * Returns the internal array, indexed by pylon number, which holds 1-based price-pole numbers.
	 */
	@Override
	public int[] getPylonPosition()
	{
		return pylonPos;
	}

	public String toString()
	{
		return String.format("id=%d, nr=%d, n=%s, kod=%s, c=%s, gęst=%s, typ=%s, pylon=%d", id, number, name, barcode, price.toStringFormatted("0.00"), destiny.toStringFormatted("0.00"), fueltype.name(), pylonPos[0]);
	}
}
