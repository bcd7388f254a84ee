package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A document printer (invoices, corrections, protocols) without a device: each printout, its
 * template filled from a print data source, is appended as text to a file in the log folder, as
 * SpoofFiscalPrinter does for the fiscal printer.
 * <p>
 * A template is the text resource templates/NAME.txt. "{section.field}" prints the field of a
 * section; the lines between "[section]" and "[/section]" print once a row of the section (not at
 * all when it has none), and "{field}" in them prints the field of that row.
 */
public class DocumentPrinter {

	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern FIELD = Pattern.compile("\\{(\\w+)(?:\\.(\\w+))?\\}");
	private static final Pattern BLOCK = Pattern.compile("\\[(\\w+)\\]");

	private final File file;

	public DocumentPrinter(File file) {
		this.file = file;
	}

	/** The file the pages are appended to. */
	public File getFile() {
		return file;
	}

	/** Prints the context's template filled from the data; a preview is printed the same way. */
	public void print(PrintContext context, PrintDataSource data, boolean preview, DocumentOptions options) throws PrintException {
		String[] template = load(context.getTemplate());
		if (options != null)
			options.setProgressText("Wydruk: " + context.getTemplate());
		StringBuilder text = new StringBuilder("=".repeat(80)).append(System.lineSeparator());
		text.append(LocalDateTime.now().format(STAMP)).append(' ').append(context.getTemplate()).append(System.lineSeparator());
		for (int i = 0; i < template.length; i++) {
			Matcher block = BLOCK.matcher(template[i].trim());
			int end = block.matches() ? indexOf(template, "[/" + block.group(1) + "]", i) : -1;
			if (end < 0) {
				text.append(fill(template[i], data, null, 0)).append(System.lineSeparator());
				continue;
			}
			for (int row = 0; row < data.getRowCount(block.group(1)); row++)
				for (int j = i + 1; j < end; j++)
					text.append(fill(template[j], data, block.group(1), row)).append(System.lineSeparator());
			i = end;
		}
		append(text.toString());
	}

	/** Appends the text to the printer's file. */
	protected void append(String text) throws PrintException {
		try {
			File folder = file.getAbsoluteFile().getParentFile();
			if (folder != null)
				folder.mkdirs();
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException ex) {
			throw new PrintException("Błąd zapisu do pliku drukarki " + file.getPath() + ": " + ex.getMessage(), ex);
		}
	}

	private static String[] load(String name) throws PrintException {
		try (InputStream in = DocumentPrinter.class.getResourceAsStream("/templates/" + name + ".txt")) {
			if (in == null)
				throw new PrintException("Brak szablonu wydruku " + name, null);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n", -1);
		} catch (IOException ex) {
			throw new PrintException("Nie można odczytać szablonu wydruku " + name + ": " + ex.getMessage(), ex);
		}
	}

	private static int indexOf(String[] lines, String line, int from) {
		for (int i = from + 1; i < lines.length; i++)
			if (lines[i].trim().equals(line))
				return i;
		return -1;
	}

	private static String fill(String line, PrintDataSource data, String section, int row) {
		Matcher m = FIELD.matcher(line);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String value = m.group(2) != null ? data.getValue(m.group(1), m.group(2))
					: section != null ? data.getIndexedValue(section, row, 0, m.group(1)) : "";
			m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value));
		}
		return m.appendTail(out).toString();
	}

	/** Sends a downloaded PDF file to this printer: the file's name is written to its printout. */
	public void print(String pdfFile, InputResult progress) throws PdfException {
		try {
			File folder = file.getAbsoluteFile().getParentFile();
			if (folder != null)
				folder.mkdirs();
			Files.write(file.toPath(), (LocalDateTime.now().format(STAMP) + " PDF " + pdfFile + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException ex) {
			throw new PdfException("Błąd zapisu do pliku drukarki " + file.getPath() + ": " + ex.getMessage());
		} finally {
			if (progress != null)
				progress.finish();
		}
	}
}
