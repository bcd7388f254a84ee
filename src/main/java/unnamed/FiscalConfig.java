package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The fiscal printer's settings: fiscal or training mode ([FiscalPrinter] FiscalMode), the
 * printer's protocol ([PrimaryFiscalPrinterParams] Protocol: PCL, MPL, X or another) and the
 * additional receipt lines it is set up to print ([FiscalPrinter] AdditionalLine1, 2, ...; a line
 * with AdditionalLineNProgram is a loyalty program's line).
 */
public class FiscalConfig
{
	private final DeviceDescriptor config;

	public FiscalConfig(final DeviceDescriptor config)
	{
		this.config = config;
	}

	public boolean isFiscalEnabled()
	{
		return ConfigFactory.getSection(config, "FiscalPrinter").getBoolean("FiscalMode", true);
	}

	public pl.com.galnolix.pcpos7.application.main.YesNo getFiscalMode()
	{
		return isFiscalEnabled() ? pl.com.galnolix.pcpos7.application.main.YesNo.Tak : pl.com.galnolix.pcpos7.application.main.YesNo.Nie;
	}

	public String getProtocol()
	{
		return config.getString("PrimaryFiscalPrinterParams", "Protocol", "").trim();
	}

	public boolean isPclPrinter()
	{
		return getProtocol().equalsIgnoreCase("PCL");
	}

	public boolean isMplPrinter()
	{
		return getProtocol().equalsIgnoreCase("MPL");
	}

	public boolean isXPrinter()
	{
		return getProtocol().equalsIgnoreCase("X");
	}

	public FiscalLine[] getLines()
	{
		final List<FiscalLine> lines = new ArrayList<>();
		for (int i = 1; config.getString("FiscalPrinter", "AdditionalLine" + i, null) != null; i++)
		{
			final String text = config.getString("FiscalPrinter", "AdditionalLine" + i, "");
			final String program = config.getString("FiscalPrinter", "AdditionalLine" + i + "Program", null);
			lines.add(program != null ? new LoyaltyLine(program, text) : new FiscalLine(text));
		}
		return lines.toArray(new FiscalLine[0]);
	}
}
