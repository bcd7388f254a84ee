package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.FileOutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.logging.Level;

/**
 * A fiscal printer without a device: every printout is appended as text to a file in the log
 * folder ("drukarka_fiskalna.txt", "drukarka_fiskalna_2.txt" for a secondary printer). Lines are
 * wrapped to the configured LineLength (default 40). The file is opened on the first printout and
 * closed by close(); a later printout opens it again.
 */
public class SpoofFiscalPrinter implements FiscalPrinterApi
{
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final File file;
	private final AppLogger logger;
	private final int lineLength;
	private final boolean fiscalMode;
	private Writer out;

	public SpoofFiscalPrinter(final TerminalConfig config, final AppLogger logger, final String folder,
			final boolean secondary, final boolean fiscalMode)
	{
		this.file = new File(folder, secondary ? "drukarka_fiskalna_2.txt" : "drukarka_fiskalna.txt");
		this.logger = logger;
		this.lineLength = Math.max(config != null ? config.getInt("LineLength", 40) : 40, 10);
		this.fiscalMode = fiscalMode;
	}

	@Override
	public synchronized void printLines(final String[] lines, final String footer) throws FiscalPrinterException
	{
		final StringBuilder text = new StringBuilder();
		text.append(rule('=')).append(System.lineSeparator());
		text.append(LocalDateTime.now().format(STAMP)).append(fiscalMode ? "" : " [tryb szkoleniowy]").append(System.lineSeparator());
		if (lines != null)
		{
			for (String line : lines)
				appendWrapped(text, line);
		}
		if (footer != null)
		{
			text.append(rule('-')).append(System.lineSeparator());
			appendWrapped(text, footer);
		}
		write(text.toString());
		if (logger != null)
			logger.log(Level.FINE, "Wydruk niefiskalny, linii: " + (lines != null ? lines.length : 0) + ", plik " + file.getPath());
	}

	@Override
	public synchronized void checkConnection() throws FiscalPrinterException
	{
		open();
	}

	@Override
	public int getLineLength()
	{
		return lineLength;
	}

	@Override
	public synchronized void close()
	{
		if (out == null)
			return;
		try
		{
			out.close();
		}
		catch (IOException ex)
		{
			if (logger != null)
				logger.log(Level.WARNING, "Błąd zamykania pliku drukarki " + file.getPath(), ex);
		}
		out = null;
	}

	private void appendWrapped(final StringBuilder text, final String line)
	{
		// An empty line stays one empty line of paper.
		final String[] parts = ThreadUtils.wrapText(line == null ? "" : line, lineLength);
		if (parts.length == 0)
			text.append(System.lineSeparator());
		for (String part : parts)
			text.append(part).append(System.lineSeparator());
	}

	private String rule(final char c)
	{
		return String.valueOf(c).repeat(lineLength);
	}

	private void open() throws FiscalPrinterException
	{
		if (out != null)
			return;
		final File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null && !folder.isDirectory() && !folder.mkdirs())
			throw new FiscalPrinterException("Nie można utworzyć folderu drukarki " + folder.getPath());
		try
		{
			out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
		}
		catch (IOException ex)
		{
			throw new FiscalPrinterException("Nie można otworzyć pliku drukarki " + file.getPath() + ": " + ex.getMessage(), ex);
		}
	}

	/** Writes that the drawer was opened. */
	@Override
	public synchronized void openDrawer() throws FiscalPrinterException
	{
		write(LocalDateTime.now().format(STAMP) + " [szuflada otwarta]" + System.lineSeparator());
	}

	private void write(final String text) throws FiscalPrinterException
	{
		open();
		try
		{
			out.write(text);
			out.flush();
		}
		catch (IOException ex)
		{
			close();
			throw new FiscalPrinterException("Błąd zapisu do pliku drukarki " + file.getPath() + ": " + ex.getMessage(), ex);
		}
	}
}
