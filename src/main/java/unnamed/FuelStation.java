package unnamed;

/**
 * The station's dispensers and tanks as the print sources read them: hoses and tanks by index.
 */
public interface FuelStation {

	int getHoseCount();

	DispenserHose getHose(int index) throws FuelStationException;

	int getTankCount();

	FuelTank getTank(int index) throws FuelStationException;
}
