package pl.com.galnolix.petrol.common;

/**
 * A fuel dispenser of the station with its hoses.
 */
public interface IDispenser
{
	int getNumber();

	/** The dispenser model as the server names it. */
	String getDispenserType();

	IDispenserHose[] getAllHoses();

	/**
	 * One hose of a dispenser and the tank it draws from.
	 */
	public interface IDispenserHose
	{
		int getDispenserNumber();

		int getHoseNumber();

		String getHoseCode();

		int getTankNumber();

		String getFuelTankCode();
	}
}
