package unnamed;

/**
 * One section of the configuration file as a device reads it: typed getters that fall back to the
 * caller's default when the key is missing or its value does not parse. A live view: it reads the
 * file's current values and its writes go to the file.
 */
public class TerminalConfig
{
	private final DeviceDescriptor file;
	private final String section;

	public TerminalConfig(final DeviceDescriptor file, final String section)
	{
		this.file = file;
		this.section = section;
	}

	public String getString(final String key, final String defaultValue)
	{
		return file.getString(section, key, defaultValue);
	}

	/** The text of the value, or the default number as text. */
	public String getString(final String key, final int defaultValue)
	{
		return file.getString(section, key, String.valueOf(defaultValue));
	}

	public int getInt(final String key, final int defaultValue)
	{
		return file.getInt(section, key, defaultValue);
	}

	/**
	 * Accepts 1/0, T/F, TRUE/FALSE, Y/N, YES/NO and TAK/NIE in any case; anything else, an empty
	 * value included, gives the default.
	 */
	public boolean getBoolean(final String key, final boolean defaultValue)
	{
		final String value = file.getString(section, key, null);
		if (value == null)
			return defaultValue;
		switch (value.trim().toUpperCase())
		{
			case "1": case "T": case "TRUE": case "Y": case "YES": case "TAK":
				return true;
			case "0": case "F": case "FALSE": case "N": case "NO": case "NIE":
				return false;
			default:
				return defaultValue;
		}
	}

	/** Unlike getString, a missing key is an error. */
	public String readString(final String key) throws TerminalConfigException
	{
		if (!file.hasKey(section, key))
			throw new TerminalConfigException("Brak parametru " + key + " w sekcji [" + section + "]");
		return file.getString(section, key, "");
	}

	/** Unlike getInt, a missing key or a value that is not an integer is an error. */
	public int readInt(final String key) throws TerminalConfigException
	{
		final String value = readString(key);
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException ex)
		{
			throw new TerminalConfigException("Parametr " + key + " w sekcji [" + section + "] nie jest liczbą: " + value, ex);
		}
	}

	public void set(final String key, final String value) throws TerminalConfigException
	{
		try
		{
			file.setString(section, key, value);
		}
		catch (SettingsException ex)
		{
			throw new TerminalConfigException(ex.getMessage(), ex);
		}
	}

	public void set(final String key, final int value) throws TerminalConfigException
	{
		set(key, String.valueOf(value));
	}
}
