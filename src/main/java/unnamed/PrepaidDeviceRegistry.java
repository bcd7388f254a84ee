package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The prepaid and bill-payment devices of this till, by name. A cashier is logged in to each of
 * them at the start of a session; the devices are closed with the program.
 */
public class PrepaidDeviceRegistry
{
	private final Map<String, Titled> devices = new LinkedHashMap<>();

	public synchronized Titled[] listDevices()
	{
		return devices.values().toArray(new Titled[0]);
	}

	/** The device of that name, or null. */
	public synchronized Titled getDevice(final String name)
	{
		return devices.get(name);
	}

	public synchronized void close()
	{
		for (Titled device : devices.values())
			device.close();
		devices.clear();
	}
}
