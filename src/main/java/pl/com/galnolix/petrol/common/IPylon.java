package pl.com.galnolix.petrol.common;

/**
 * A price pylon with its price fields.
 */
public interface IPylon
{
	String getName();

	IPylonPriceField[] getPriceFields();
}
