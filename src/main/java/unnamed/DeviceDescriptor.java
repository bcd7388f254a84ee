package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's INI-like configuration file (pcpos7.conf): "[Section]" headers and "Key=Value"
 * lines. Section and key names are matched case-insensitively; lines starting with ';' or '#' and
 * blank lines are kept as they are when the file is written back. A missing file reads as empty and
 * is created by the first write. Every write saves the file at once unless updates are disabled;
 * then the changes are kept in memory and saved when updates are enabled again.
 */
public class DeviceDescriptor
{
	private static final Charset CP1250 = Charset.forName("windows-1250");

	private final Path file;
	private final List<Section> sections = new ArrayList<>();
	/** Lines before the first section header. */
	private final List<String> preamble = new ArrayList<>();
	private Charset charset = StandardCharsets.UTF_8;
	private boolean updatesEnabled = true;
	private boolean dirty = false;

	/**
	 * Reads the file; a missing file gives an empty configuration. A null path keeps the
	 * configuration in memory only.
	 */
	public DeviceDescriptor(final Path file) throws IOException
	{
		this.file = file;
		if (file != null && Files.exists(file))
		{
			parse(decode(Files.readAllBytes(file)));
		}
	}

	/** The workstation this configuration belongs to: [Application] PosNumber, "1" when missing. */
	public String getId()
	{
		return getString("Application", "PosNumber", "1").trim();
	}

	/** Whether the BDO (waste register) number is printed: [Application] Bdo=1. */
	public boolean isBdoEnabled()
	{
		return getInt("Application", "Bdo", 0) == 1;
	}

	/** Time of day of the daily spot-price import, in ms from midnight: [ORLEN] ImportTime=HH:mm (06:00). */
	public long getSpotImportTime()
	{
		return java.time.LocalTime.parse(getString("ORLEN", "ImportTime", "06:00").trim()).toSecondOfDay() * 1000L;
	}

	public synchronized String getString(final String section, final String key, final String defaultValue)
	{
		final Entry entry = findEntry(section, key);
		return entry != null ? entry.value : defaultValue;
	}

	/** A missing key or a value that is not an integer gives the default. */
	public synchronized int getInt(final String section, final String key, final int defaultValue)
	{
		final Entry entry = findEntry(section, key);
		if (entry == null)
			return defaultValue;
		try
		{
			return Integer.parseInt(entry.value.trim());
		}
		catch (NumberFormatException ex)
		{
			return defaultValue;
		}
	}

	synchronized boolean hasKey(final String section, final String key)
	{
		return findEntry(section, key) != null;
	}

	public void setString(final String section, final String key, final String value) throws SettingsException
	{
		try
		{
			put(section, key, value);
		}
		catch (IOException ex)
		{
			throw new SettingsException("Nie można zapisać pliku konfiguracji " + file + ": " + ex.getMessage(), ex);
		}
	}

	public void setInt(final String section, final String key, final int value) throws SettingsException
	{
		setString(section, key, String.valueOf(value));
	}

	public void writeString(final String section, final String key, final String value) throws ParamException
	{
		try
		{
			put(section, key, value);
		}
		catch (IOException ex)
		{
			throw new ParamException("Nie można zapisać pliku konfiguracji " + file + ": " + ex.getMessage(), ex);
		}
	}

	public void writeInt(final String section, final String key, final int value) throws ParamException
	{
		writeString(section, key, String.valueOf(value));
	}

	/**
	 * Disabling holds all writes in memory; enabling again saves them at once if anything changed.
	 * A failed save is thrown unchecked, since callers enable updates outside their own error
	 * handling.
	 */
	public synchronized void setUpdatesEnabled(final boolean enabled)
	{
		updatesEnabled = enabled;
		if (enabled && dirty)
		{
			try
			{
				save();
			}
			catch (IOException ex)
			{
				throw new IllegalStateException("Nie można zapisać pliku konfiguracji " + file + ": " + ex.getMessage(), ex);
			}
		}
	}

	private synchronized void put(final String sectionName, final String key, final String value) throws IOException
	{
		if (sectionName == null || key == null)
			throw new IllegalArgumentException("Brak nazwy sekcji lub klucza");
		// A value is one line of the file: line breaks would start new keys.
		final String clean = value == null ? "" : value.replace("\r", "").replace("\n", " ");
		Section section = findSection(sectionName);
		if (section == null)
		{
			section = new Section(sectionName);
			sections.add(section);
		}
		final Entry entry = section.find(key);
		if (entry != null)
		{
			if (entry.value.equals(clean))
				return;
			entry.value = clean;
		}
		else
		{
			section.addEntry(new Entry(key, clean));
		}
		dirty = true;
		if (updatesEnabled)
			save();
	}

	private synchronized void save() throws IOException
	{
		if (file == null)
		{
			dirty = false;
			return;
		}
		final StringBuilder out = new StringBuilder();
		for (String line : preamble)
			out.append(line).append("\r\n");
		for (Section section : sections)
		{
			out.append('[').append(section.name).append("]\r\n");
			for (Object line : section.lines)
			{
				if (line instanceof Entry)
					out.append(((Entry) line).key).append('=').append(((Entry) line).value).append("\r\n");
				else
					out.append(line).append("\r\n");
			}
		}
		final Path dir = file.toAbsolutePath().getParent();
		if (dir != null)
			Files.createDirectories(dir);
		// Written beside the target and moved over it, so a failed write leaves the old file whole.
		final Path tmp = Files.createTempFile(dir, file.getFileName().toString(), ".tmp");
		try
		{
			Files.write(tmp, out.toString().getBytes(charset));
			Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
			dirty = false;
		}
		finally
		{
			Files.deleteIfExists(tmp);
		}
	}

	/** UTF-8 when the bytes are valid UTF-8, otherwise the Windows Polish code page. */
	private String decode(final byte[] bytes)
	{
		try
		{
			final String text = StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes)).toString();
			charset = StandardCharsets.UTF_8;
			return text.startsWith("\uFEFF") ? text.substring(1) : text;
		}
		catch (CharacterCodingException ex)
		{
			charset = CP1250;
			return new String(bytes, CP1250);
		}
	}

	private void parse(final String text)
	{
		Section current = null;
		for (String line : text.split("\r\n|\r|\n", -1))
		{
			final String trimmed = line.trim();
			if (trimmed.startsWith("[") && trimmed.endsWith("]") && trimmed.length() >= 2)
			{
				final String name = trimmed.substring(1, trimmed.length() - 1).trim();
				current = findSection(name);
				if (current == null)
				{
					current = new Section(name);
					sections.add(current);
				}
				continue;
			}
			final int eq = line.indexOf('=');
			final boolean comment = trimmed.startsWith(";") || trimmed.startsWith("#");
			if (current != null && eq > 0 && !comment)
			{
				final String key = line.substring(0, eq).trim();
				// The first occurrence of a key wins, so a repeated key is kept only as text.
				if (!key.isEmpty() && current.find(key) == null)
				{
					current.lines.add(new Entry(key, line.substring(eq + 1).trim()));
					continue;
				}
			}
			if (current != null)
				current.lines.add(line);
			else
				preamble.add(line);
		}
		// split leaves one empty string after the final line break; writing adds it back.
		trimTrailingBlank(current != null ? current.lines : null);
		if (current == null)
			trimTrailingBlank(preamble);
	}

	private static void trimTrailingBlank(final List<?> lines)
	{
		if (lines != null && !lines.isEmpty() && "".equals(lines.get(lines.size() - 1)))
			lines.remove(lines.size() - 1);
	}

	private Section findSection(final String name)
	{
		if (name == null)
			return null;
		for (Section section : sections)
		{
			if (section.name.equalsIgnoreCase(name.trim()))
				return section;
		}
		return null;
	}

	private Entry findEntry(final String section, final String key)
	{
		final Section s = findSection(section);
		return s == null || key == null ? null : s.find(key);
	}

	private static final class Entry
	{
		final String key;
		String value;

		Entry(final String key, final String value)
		{
			this.key = key;
			this.value = value;
		}
	}

	private static final class Section
	{
		final String name;
		/** Entry objects and raw comment or blank lines, in file order. */
		final List<Object> lines = new ArrayList<>();

		Section(final String name)
		{
			this.name = name;
		}

		Entry find(final String key)
		{
			final String k = key.trim();
			for (Object line : lines)
			{
				if (line instanceof Entry && ((Entry) line).key.equalsIgnoreCase(k))
					return (Entry) line;
			}
			return null;
		}

		/** New keys go after the last key, ahead of trailing blank lines that separate sections. */
		void addEntry(final Entry entry)
		{
			int at = lines.size();
			while (at > 0 && lines.get(at - 1) instanceof String && ((String) lines.get(at - 1)).trim().isEmpty())
				at--;
			lines.add(at, entry);
		}
	}
}
