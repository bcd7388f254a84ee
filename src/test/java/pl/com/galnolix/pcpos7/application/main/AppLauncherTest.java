package pl.com.galnolix.pcpos7.application.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.LaunchException;
import unnamed.SpoofFiscalPrinter;

/**
 * Launching from the shipped conf/pcpos7.conf (its log folder moved to a temporary one) against the
 * PostgreSQL server that .ci/pg-start.sh starts.
 */
class AppLauncherTest {

	@TempDir
	Path dir;

	@AfterEach
	void stop() {
		AppLauncher.shutdown();
	}

	private String sampleConf(final String... replacements) throws Exception {
		String text = Files.readString(Path.of("conf/pcpos7.conf"), StandardCharsets.UTF_8);
		text = text.replace("LogDirectory=log", "LogDirectory=" + dir.resolve("log"));
		for (int i = 0; i < replacements.length; i += 2)
			text = text.replace(replacements[i], replacements[i + 1]);
		final Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, text, StandardCharsets.UTF_8);
		return conf.toString();
	}

	@Test
	void badConfigurationStopsTheLaunch() throws Exception {
		assertThrows(LaunchException.class, () -> AppLauncher.startEdition(dir.resolve("none.conf").toString(), AppEdition.PcPos7));
		assertThrows(LaunchException.class, () -> AppLauncher.runFromArgument(sampleConf("Edition=PcPos7", "Edition=Kiosk")));
		final String unknownPrinter = sampleConf("PrimaryPrinter=SpoofFiscalPrinter", "PrimaryPrinter=NoSuchPrinter");
		final LaunchException ex = assertThrows(LaunchException.class, () -> AppLauncher.startEdition(unknownPrinter, AppEdition.PcPos7));
		assertTrue(ex.getMessage().contains("NoSuchPrinter"), ex.getMessage());
		// a failed launch leaves nothing running
		assertNull(AppLauncher.getEdition());
	}

	@Test
	void sampleConfigurationStartsTheConfiguredDevices() throws Exception {
		final String conf = sampleConf();
		AppLauncher.startEditionFlagged(conf, AppEdition.PcPos7Gastronom, true);
		assertEquals(AppEdition.PcPos7Gastronom, AppLauncher.getEdition());
		assertTrue(AppLauncher.isGastro());
		assertEquals(1, AppLauncher.getPosConfig().getPosNumber());
		assertInstanceOf(SpoofFiscalPrinter.class, AppLauncher.getFiscalPrinter());
		// the spoof printer writes to the log folder
		AppLauncher.getFiscalPrinter().printLines(new String[] { "Paragon testowy", "Razem 12,50" }, "Dziękujemy");
		final String printed = Files.readString(dir.resolve("log/drukarka_fiskalna.txt"), StandardCharsets.UTF_8);
		assertTrue(printed.contains("Razem 12,50") && printed.contains("Dziękujemy"), printed);
		// one program at a time
		assertThrows(LaunchException.class, () -> AppLauncher.startEdition(conf, AppEdition.PcPos7));
		final String log = Files.readString(dir.resolve("log/pcpos7_0.log"), StandardCharsets.UTF_8);
		assertTrue(log.contains("Drukarka: SpoofFiscalPrinter") && log.contains("Serwis płatniczy: None"), log);
		AppLauncher.shutdown();
		assertNull(AppLauncher.getEdition());
	}
}
