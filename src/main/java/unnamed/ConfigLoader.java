package unnamed;

/**
 * Gives one section of the program's configuration.
 */
public class ConfigLoader
{
	public static TerminalConfig load(final DeviceDescriptor config, final String sectionName)
	{
		return ConfigFactory.getSection(config, sectionName);
	}
}
