package pl.com.galnolix.petrol.common;

import pl.com.galnolix.petrol.common.IDispenserStatus.DispenserStatus;
import pl.com.galnolix.utilities.numbers.INumber;

import unnamed.DataRow;
import unnamed.ParamMap;

/**
 * One filling in a dispenser's sales queue: the dispenser state it ended with, its id, whether it
 * is still temporary, and when the fuelling and the sale started (seconds).
 */
public class TDispenserSale implements Comparable, IDispenserSalesQueue.IDispenserSale
{
	private final TDispenserStatusAdapter state;
	private final String saleId;
	private boolean temporary;
	private final int fuelStartInSec;
	private final int saleStartInSec;

	private TDispenserSale(TDispenserStatusAdapter state, String saleId, boolean temporary, int fuelStartInSec, int saleStartInSec)
	{
		this.state = state;
		this.saleId = saleId;
		this.temporary = temporary;
		this.fuelStartInSec = fuelStartInSec;
		this.saleStartInSec = saleStartInSec;
	}

	/**
	 * Reads the layout asUdr writes; "temporary" is optional and defaults to false.
	 */
	public TDispenserSale(DataRow row)
	{
		this(TDispenserStatusAdapter.createFromUdr(row.getRow("state")), row.getString("saleId"),
				row.has("temporary") && row.getBoolean("temporary"), row.getInt("fuelStart"), row.getInt("saleStart"));
	}

	public DataRow asUdr()
	{
		ParamMap map = new ParamMap();
		map.put("saleId", saleId);
		map.put("temporary", Boolean.valueOf(temporary));
		map.put("fuelStart", Integer.valueOf(fuelStartInSec));
		map.put("saleStart", Integer.valueOf(saleStartInSec));
		map.put("state", state.asUdr());
		return map;
	}

	public TDispenserSale duplicate()
	{
		return new TDispenserSale(state.duplicate(), saleId, temporary, fuelStartInSec, saleStartInSec);
	}

	public boolean isTemporary()
	{
		return temporary;
	}

	public void unTemp()
	{
		temporary = false;
	}

	public void addProgressTime()
	{
		state.addProgressTime();
	}

	public void setStatus(DispenserStatus status)
	{
		state.setStatus(status);
	}

	public int getFuelStartInSec()
	{
		return fuelStartInSec;
	}

	public int getSaleStartInSec()
	{
		return saleStartInSec;
	}

	@Override
	public String getSaleId()
	{
		return saleId;
	}

	@Override
	public DispenserStatus getStatus()
	{
		return state.getStatus();
	}

	@Override
	public IFuel getFuel()
	{
		return state.getFuel();
	}

	@Override
	public INumber getFuelAmount()
	{
		return state.getFuelAmount();
	}

	@Override
	public INumber getPayment()
	{
		return state.getPayment();
	}

	@Override
	public String getHoseCode()
	{
		return state.getHoseCode();
	}

	@Override
	public String getFuelTankCode()
	{
		return state.getFuelTankCode();
	}

	@Override
	public String bookingPosid()
	{
		return state.getBookingPosid();
	}

	@Override
	public String getUserTag()
	{
		return state.getUserTag();
	}

	/**
	 * Sales are ordered by the time the sale started, then by id.
	 */
	@Override
	public int compareTo(Object o)
	{
		IDispenserSalesQueue.IDispenserSale other = (IDispenserSalesQueue.IDispenserSale) o;
		if(other instanceof TDispenserSale)
		{
			int res = Integer.compare(saleStartInSec, ((TDispenserSale) other).saleStartInSec);
			if(res != 0)
				return res;
		}
		return saleId.compareTo(other.getSaleId());
	}
}
