package pl.com.galnolix.petrol.common;

import pl.com.galnolix.petrol.common.IDispenserStatus.DispenserStatus;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The fuel sales of one dispenser not yet paid for, with its latest status.
 */
public interface IDispenserSalesQueue
{
	int getDispenserNumber();

	IDispenserStatus getLatest();

	IDispenserSale[] getSale();

	/**
	 * One finished filling waiting in the queue.
	 */
	public interface IDispenserSale
	{
		String getSaleId();

		DispenserStatus getStatus();

		IFuel getFuel();

		INumber getFuelAmount();

		INumber getPayment();

		String getHoseCode();

		String getFuelTankCode();

		/** Booking POS id (fleet code) of the sale. */
		String bookingPosid();

		String getUserTag();
	}
}
