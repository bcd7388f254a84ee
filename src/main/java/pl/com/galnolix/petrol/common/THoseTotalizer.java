/*
 * Holds one hose's quantity and sale totalizer readings, together with its dispenser and hose
 * numbers, a clear-refused flag and a separate OK flag for each totalizer. The DataRow constructor
 * and asUdr use the same seven keys, so a row from asUdr reconstructs the same state. The
 * two-number constructor starts with zero totalizers and all flags false.
 */
package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.DataRow;
import unnamed.ParamMap;

public class THoseTotalizer implements IDispenserTotalizer.IHoseTotalizer
{
	private int hoseNumber = 0;
	private int dispenserNumber = 0;

	/**
	 * The totalizer values and their OK flags are independent: setting a value never changes its
	 * flag, and setting a flag never changes its value.
	 */
	private INumber quantityTotalizer = TNumbersFactory.ZERO;
	private INumber saleTotalizer = TNumbersFactory.ZERO;
	private boolean clearRefused = false;
	private boolean quantityOK = false;
	private boolean saleOK = false;

	public THoseTotalizer(int hoseNumber, int dispenserNumber)
	{
		this.hoseNumber = hoseNumber;
		this.dispenserNumber = dispenserNumber;
	}

	public THoseTotalizer(int hoseNumber, int dispenserNumber, INumber quantityTotalizer, INumber saleTotalizer, boolean clearRefused, boolean quantityOK, boolean saleOK)
	{
		this.hoseNumber = hoseNumber;
		this.dispenserNumber = dispenserNumber;

		this.quantityTotalizer = quantityTotalizer;
		this.saleTotalizer = saleTotalizer;
		this.clearRefused = clearRefused;
		this.quantityOK = quantityOK;
		this.saleOK = saleOK;
	}

	public THoseTotalizer(DataRow row)
	{
		this.hoseNumber = row.getInt("hoseNumber");
		this.dispenserNumber = row.getInt("dispenserNumber");
		this.quantityTotalizer = TNumbersFactory.createNumber(row.getBigDecimal("quantityTotalizer"));
		this.saleTotalizer = TNumbersFactory.createNumber(row.getBigDecimal("saleTotalizer"));
		this.clearRefused = row.getBoolean("clearRefused");
		this.quantityOK = row.getBoolean("quantityOK");
		this.saleOK = row.getBoolean("saleOK");
	}

	public DataRow asUdr()
	{
		ParamMap row = new ParamMap();
		row.put("hoseNumber", hoseNumber);
		row.put("dispenserNumber", dispenserNumber);
		row.put("quantityTotalizer", quantityTotalizer.asBigDecimal());
		row.put("saleTotalizer", saleTotalizer.asBigDecimal());
		row.put("clearRefused", clearRefused);
		row.put("quantityOK", quantityOK);
		row.put("saleOK", saleOK);
		return row;
	}

	public int getDispenserNumber()
	{
		return dispenserNumber;
	}

	/**
	 * Pads only the dispenser number to two digits. Dispenser 3, hose 2 gives "03-2"; dispenser
	 * 12, hose 1 gives "12-1". Hose numbers are never padded.
	 */
	public String getHoseCode()
	{
		String result = (dispenserNumber < 10 ? "0" : "");
		return result + dispenserNumber + "-" + hoseNumber;
	}

	public int getHoseNumber()
	{
		return hoseNumber;
	}

	public INumber getQuantityTotalizer()
	{
		return quantityTotalizer;
	}

	public INumber getSaleTotalizer()
	{
		return saleTotalizer;
	}

	public boolean isClearRefused()
	{
		return clearRefused;
	}

	/**
	 * Reports the quantityOK flag, not whether a quantity value exists. Only the full constructor,
	 * the row constructor or setQuantityOK change that flag.
	 */
	public boolean isQuantityTotalizer()
	{
		return this.quantityOK;
	}

	/**
	 * Likewise returns only saleOK, as set by a constructor or setSaleOK.
	 */
	public boolean isSaleTotalizer()
	{
		return this.saleOK;
	}

	public void setClearRefused(boolean clearRefused)
	{
		this.clearRefused = clearRefused;
	}

	public void setDispenserNumber(int dispenserNumber)
	{
		this.dispenserNumber = dispenserNumber;
	}

	public void setHoseNumber(int hoseNumber)
	{
		this.hoseNumber = hoseNumber;
	}

	public void setQuantityOK(boolean quantityOK)
	{
		this.quantityOK = quantityOK;
	}

	public void setQuantityTotalizer(INumber quantityTotalizer)
	{
		this.quantityTotalizer = quantityTotalizer;
	}

	public void setSaleOK(boolean saleOK)
	{
		this.saleOK = saleOK;
	}

	public void setSaleTotalizer(INumber saleTotalizer)
	{
		this.saleTotalizer = saleTotalizer;
	}
}
