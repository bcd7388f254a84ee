package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

/**
 * Opens the program's configuration file (pcpos7.conf) and hands out its sections.
 */
public class ConfigFactory
{
	/** A missing file gives an empty configuration, created on the first save. */
	public static DeviceDescriptor load(final String path)
	{
		try
		{
			return new DeviceDescriptor(Paths.get(path));
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException("Nie można odczytać pliku konfiguracji " + path + ": " + ex.getMessage(), ex);
		}
	}

	public static TerminalConfig getSection(final DeviceDescriptor file, final String sectionName)
	{
		return new TerminalConfig(file, sectionName);
	}
}
