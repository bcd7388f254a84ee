package pl.com.galnolix.jni;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** The bridge's self-test as TJNITest runs it, in a program folder with pcpos7.conf. */
class PosBridgeTest {

	@TempDir
	Path dir;

	@Test
	void initializesFromTheProgramFolderAndLogsTheDevices() throws Exception {
		final Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\n[Application]\nCardPayment=None\n");
		final PosBridge bridge = new PosBridge();
		bridge.setSetting("STATAPL_SCIEZKA_PROGRAMU", dir.toString());
		bridge.initialize();
		bridge.processConfiguration2();
		assertNotNull(AppLauncher.getConfig());

		// the log folder is named the Windows way: "Logi\" beside the configuration on this system
		final Path log;
		try (var files = Files.list(dir)) {
			log = files.filter(p -> p.getFileName().toString().endsWith(".log")).findFirst().orElseThrow();
		}
		final String text = Files.readString(log, StandardCharsets.UTF_8);
		assertTrue(text.contains("Drukarka: SpoofFiscalPrinter"), text);
		assertTrue(text.contains("Serwis płatniczy: None"), text);
		assertTrue(text.contains("<- processConfiguration()"), text);

		// an unknown card service fails, reported as a plain Exception
		Files.writeString(conf, "[Application]\nCardPayment=NoSuchTerminal\n");
		final Exception ex = assertThrows(Exception.class, bridge::initialize);
		assertTrue(ex.getMessage().contains("NoSuchTerminal"), ex.getMessage());
		bridge.shutdown();
	}
}
