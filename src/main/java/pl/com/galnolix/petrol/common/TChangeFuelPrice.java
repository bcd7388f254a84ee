package pl.com.galnolix.petrol.common;

import unnamed.DataRow;

/**
 * One fuel whose price change PetrolServer refused: its barcode and the reason given.
 */
public class TChangeFuelPrice
{
	public final String barcode;
	public final String message;

	public TChangeFuelPrice(DataRow row)
	{
		barcode = row.getString("barcode");
		message = row.has("message") ? row.getString("message") : "";
	}
}
