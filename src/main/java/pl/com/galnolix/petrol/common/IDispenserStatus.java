package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Current state of one fuel dispenser as PetrolServer reports it.
 */
public interface IDispenserStatus
{
	/**
	 * States of a dispenser; ERROR_CONNECT means no connection with it or with the server.
	 */
	public enum DispenserStatus {
		READY, WORK, LOCK, FORCE_LOCK, RESERVED, ERROR, ERROR_CONNECT;
	}

	int getDispenserNumber();

	DispenserStatus getStatus();

	IFuel getFuel();

	INumber getFuelAmount();

	INumber getFuelPrice();

	INumber getPayment();

	String getHoseCode();

	String getFuelTankCode();

	String getBookingPosid();

	String getUserTag();
}
