package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Totalizer readings of one dispenser, one per hose.
 */
public interface IDispenserTotalizer
{
	int getDispenserNumber();

	IHoseTotalizer[] getHoseTotalizers();

	/**
	 * Totalizer readings of one hose; the is-methods tell whether a reading is valid.
	 */
	public interface IHoseTotalizer
	{
		String getHoseCode();

		boolean isSaleTotalizer();

		INumber getSaleTotalizer();

		boolean isQuantityTotalizer();

		INumber getQuantityTotalizer();

		boolean isClearRefused();
	}
}
