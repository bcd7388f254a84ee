/*
 * Builds fleet devices: the ePłatności device, a demonstration device, and the configuration
 * description of the ePłatności service.
 */
package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.serialport.ISerialPort;

public class PepDeviceFactory
{

	/**
	 * The returned device closes the given serial port in its close method, but only while it is
	 * open.
	 */
	public static FleetOperation createDevice( ISerialPort serialPort, TerminalConfig config, AppLogger logger )
	{
		return new PepDevice( serialPort, config, logger );
	}

	/** The demonstration fleet terminal: PaymentProcessorImpl simulates the terminal's course. */
	public static FleetOperation createDemoDevice()
	{
		// Each getHandler call returns a new PaymentProcessorImpl bound to this device; close does
		// nothing.
		return new TerminalDevice()
		{
			@Override
			public OperationHandler getHandler()
			{
				return new PaymentProcessorImpl( this );
			}

			@Override
			public boolean isEnabled()
			{
				return true;
			}

			@Override
			public String getName()
			{
				return "Demo";
			}

			@Override
			public void close()
			{
			}
		};
	}

	public static IConfigurableDevice createConfigurableDevice(DeviceDescriptor deviceDesc)
	{
		return new PepDeviceConfig(deviceDesc);
	}
}
