package unnamed;

/**
 * The workstation's settings from the [Application] section of pcpos7.conf: the POS number and
 * the optional features switched on for this till. Read live from the file.
 */
public class PosConfig
{
	static final String SECTION = "Application";

	private final TerminalConfig section;

	public PosConfig(final DeviceDescriptor config)
	{
		this.section = ConfigFactory.getSection(config, SECTION);
	}

	/** [Application] PosNumber, 1 when missing. */
	public int getPosNumber()
	{
		return section.getInt("PosNumber", 1);
	}

	/** A feature switch of [Application]; off unless the key says yes (1, T, TAK, ...). */
	public boolean isEnabled(final String feature)
	{
		return section.getBoolean(feature, false);
	}
}
