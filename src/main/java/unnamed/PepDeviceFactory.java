package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.serialport.ISerialPort;

public class PepDeviceFactory
{

	public static FleetOperation createDevice( ISerialPort serialPort, TerminalConfig config, AppLogger logger )
	{
		return new PepDevice( serialPort, config, logger );
	}

	public static IConfigurableDevice createConfigurableDevice(DeviceDescriptor deviceDesc)
	{
		return new PepDeviceConfig(deviceDesc);
	}
}
