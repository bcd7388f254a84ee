package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Volume table of one tank: fuel volume for a level in millimetres.
 */
public interface ITankVolTab
{
	int getNumber();

	INumber height2volume(int heightMm);

	/** The table points in order of rising level. */
	ITankVolTabItem[] getTable();
}
