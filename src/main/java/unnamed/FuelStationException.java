package unnamed;

/**
 * A hose or tank of the station that could not be read.
 */
public class FuelStationException extends Exception {

	public FuelStationException(String message) {
		super(message);
	}
}
