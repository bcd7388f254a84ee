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

	/**
	 * Creates the devices that [Application] PrepaidService (names split by ";") and BillService
	 * name, with the settings of their driver's section (Payland, eVoucher PRPPePService); a name
	 * without a driver here, or a device that cannot be set up, is skipped.
	 */
	public synchronized void open(final DeviceDescriptor config, final DeviceSettings printer, final Customer shop, final AppLogger logger)
	{
		final TerminalConfig payland = new TerminalConfig(config, "pl.com.galnolix.prepaid.devices.payland2.TPayland2Service");
		for (String name : (config.getString("Application", "PrepaidService", "") + ";" + config.getString("Application", "BillService", "")).split(";"))
		{
			Device device = null;
			if (name.trim().equals("PRPPayland2Service"))
				device = DeviceFactory.createPrepaidDevice(payland, printer, shop, logger);
			else if (name.trim().equals("BILPayland2Service"))
				device = (Device) DeviceFactory.createBillDevice(payland, printer, shop, logger);
			else if (name.trim().equals("PRPPePService"))
				device = pep(new TerminalConfig(config, "PRPPePService"), printer, shop, logger);
			if (device != null)
				devices.put(device.getName(), device);
		}
	}

	/** The eVoucher device, or null (logged) when its library or its client cannot be set up. */
	private static Device pep(final TerminalConfig config, final DeviceSettings printer, final Customer shop, final AppLogger logger)
	{
		try
		{
			return DeviceFactory2.createPepDevice(config, config.getString("LibraryPath", ""), printer, shop, logger,
					config.getString("Login", ""), config.getString("Password", ""));
		}
		catch (DeviceException e)
		{
			logger.log(java.util.logging.Level.SEVERE, e.getMessage(), e);
			return null;
		}
	}

	public synchronized void close()
	{
		for (Titled device : devices.values())
			device.close();
		devices.clear();
	}
}
