package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One point of a tank's volume table: the volume at a level in millimetres.
 */
public interface ITankVolTabItem
{
	int getHeightMm();

	INumber getVolume();
}
