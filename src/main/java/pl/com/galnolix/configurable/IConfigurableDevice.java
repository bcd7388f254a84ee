package pl.com.galnolix.configurable;

/**
 * A device or service whose settings a configuration page edits as a list of parameters.
 */
public interface IConfigurableDevice
{
	/** Name of the driver class; it also names the settings section of the parameters. */
	String getCfgClassName();

	String getCfgDeviceDescription();

	String getCfgDeviceName();

	String getCfgDeviceUniqueName();

	/** The parameters in display order, with their current values; never null. */
	ISingleParamDef[] getCfgParams();

	/** Stores the value the user gave to one of this device's parameters. */
	void updateParam(ISingleParamDef param);
}
