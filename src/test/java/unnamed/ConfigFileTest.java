package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading and writing pcpos7.conf: sections, defaults, a missing file, saving back. */
class ConfigFileTest
{
	@TempDir
	Path dir;

	private Path write(final String text) throws Exception
	{
		final Path file = dir.resolve("pcpos7.conf");
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	void readsSectionsAndFallsBackToDefaults() throws Exception
	{
		final Path file = write("; komentarz\r\n[FiscalPrinter]\r\nPrimaryPrinter = Posnet\r\n\r\n"
				+ "[Keyboard]\nKeyboard_TrackCount=2\nKeyboard_Prefixes=%;\nKeyboard_TimeoutMs=abc\nEnableSSL=T\nEmpty=\n");
		final DeviceDescriptor conf = ConfigFactory.load(file.toString());

		assertEquals("Posnet", conf.getString("FiscalPrinter", "PrimaryPrinter", "SpoofFiscalPrinter"));
		assertEquals("Posnet", conf.getString("fiscalprinter", "primaryprinter", "x"), "names ignore case");
		assertEquals("None", conf.getString("Application", "CardPayment", "None"), "missing section");

		final TerminalConfig keyboard = ConfigFactory.getSection(conf, "Keyboard");
		assertEquals(2, keyboard.getInt("Keyboard_TrackCount", 3));
		assertEquals("%;", keyboard.getString("Keyboard_Prefixes", "?"), "';' inside a value is not a comment");
		assertEquals(3000, keyboard.getInt("Keyboard_TimeoutMs", 3000), "not a number gives the default");
		assertEquals("?", keyboard.getString("Keyboard_Suffixes", "?"));
		assertEquals("100", keyboard.getString("Port", 100));
		assertTrue(keyboard.getBoolean("EnableSSL", false));
		assertFalse(keyboard.getBoolean("Missing", false));
		assertEquals("", keyboard.getString("Empty", "x"), "a present empty value is kept");
		assertThrows(TerminalConfigException.class, () -> keyboard.readString("PosId"));
		assertThrows(TerminalConfigException.class, () -> keyboard.readInt("Keyboard_TimeoutMs"));
		assertEquals(2, keyboard.readInt("Keyboard_TrackCount"));
	}

	@Test
	void missingFileReadsEmptyAndIsCreatedByTheFirstWrite() throws Exception
	{
		final Path file = dir.resolve("sub").resolve("pcpos7.conf");
		final DeviceDescriptor conf = ConfigFactory.load(file.toString());
		assertEquals("RS232", conf.getString("PrimaryFiscalPrinterParams", "ConnectionType", "RS232"));
		assertFalse(Files.exists(file));

		conf.setInt("Restimo", "SynchronizationDelay", 60);
		assertTrue(Files.exists(file));
		assertEquals(60, ConfigFactory.load(file.toString()).getInt("restimo", "SynchronizationDelay", 0));
	}

	@Test
	void writesBackInPlaceKeepingCommentsAndOtherSections() throws Exception
	{
		final Path file = write("; naglowek\r\n[A]\r\nX=1\r\n; opis Y\r\nY=2\r\n\r\n[B]\r\nZ=3\r\n");
		final DeviceDescriptor conf = ConfigFactory.load(file.toString());

		conf.setString("a", "y", "nowa wartość");
		conf.writeInt("A", "New", 7);
		ConfigFactory.getSection(conf, "C").set("ServerIP", "10.0.0.1");

		assertEquals("; naglowek\r\n[A]\r\nX=1\r\n; opis Y\r\nY=nowa wartość\r\nNew=7\r\n\r\n[B]\r\nZ=3\r\n[C]\r\nServerIP=10.0.0.1\r\n",
				new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
	}

	@Test
	void disabledUpdatesAreSavedWhenEnabledAgain() throws Exception
	{
		final Path file = write("[A]\nX=1\n");
		final DeviceDescriptor conf = ConfigFactory.load(file.toString());
		conf.setUpdatesEnabled(false);
		conf.setString("A", "X", "2");
		assertEquals("2", conf.getString("A", "X", ""), "read sees the change at once");
		assertEquals("1", ConfigFactory.load(file.toString()).getString("A", "X", ""), "file not written yet");
		conf.setUpdatesEnabled(true);
		assertEquals("2", ConfigFactory.load(file.toString()).getString("A", "X", ""));
	}

	@Test
	void windowsPolishFileKeepsItsEncoding() throws Exception
	{
		final Charset cp1250 = Charset.forName("windows-1250");
		final Path file = dir.resolve("pcpos7.conf");
		Files.write(file, "[Sklep]\r\nNazwa=Żółć\r\n".getBytes(cp1250));
		final DeviceDescriptor conf = ConfigFactory.load(file.toString());
		assertEquals("Żółć", conf.getString("Sklep", "Nazwa", ""));

		conf.setString("Sklep", "Miasto", "Łódź");
		assertEquals("[Sklep]\r\nNazwa=Żółć\r\nMiasto=Łódź\r\n", new String(Files.readAllBytes(file), cp1250));
	}
}
