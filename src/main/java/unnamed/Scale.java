package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** The till's scale. No scale driver is part of this program, so reading a weight fails. */
public class Scale {

	public INumber getWeight() throws DeviceException {
		throw new DeviceException("Brak podłączonej wagi");
	}
}
