package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

class OfflineTransmissionManagerTest {

	private DateTime date;
	private String number;
	private final List<Boolean> changes = new ArrayList<>();

	@Test
	void offlineStateFollowsTheSourceAndIsReportedOnChange() {
		OfflineTransmissionManager manager = new OfflineTransmissionManager(new OfflineDataSource() {
			public DateTime getCurrentDate() { return date; }
			public String getCurrentNumber() { return number; }
		});
		OfflineFacade facade = new OfflineFacade(manager);
		facade.addListener(new OfflineListener() {
			public String getId() { return "L1"; }
			public void onOfflineChanged(boolean offline) { changes.add(offline); }
		});

		date = DateFormatter.now();
		number = "123";
		facade.flush();
		assertEquals("123", facade.getCurrentNumber());
		assertTrue(changes.isEmpty());

		date = null;
		facade.flush();
		assertEquals("", facade.getCurrentNumber());
		assertNull(facade.getCurrentData());
		assertEquals(List.of(true), changes);

		facade.removeListener(new OfflineListener() {
			public String getId() { return "L1"; }
			public void onOfflineChanged(boolean offline) { }
		});
		date = DateFormatter.now();
		facade.flush();
		assertEquals(List.of(true), changes);
	}

	/** The launched program with M/platform: a service answering no number shows as offline in the log and the status panel. */
	@Test
	void theProgramShowsTheServiceGoingOffline(@TempDir Path dir) throws Exception {
		com.sun.net.httpserver.HttpServer server = LoyaltySaleTest.launch(dir, 959, new ArrayList<>(), (path, body) -> "{}",
				host -> "[Loyalty]\nProgram=MPlatform\nRAD3_Host=" + host + "rad3\n");
		try {
			AppLauncher.getInstance().start();
			JLabel state = (JLabel) MainWindowTest.find(AppLauncher.getMainWindow(), "state");
			for (int i = 0; i < 50 && !state.getText().startsWith("M/platform"); i++) {
				Thread.sleep(100);
				EventQueue.invokeAndWait(() -> { });
			}
			assertEquals("M/platform: serwis niedostępny", state.getText());
			String log = "";
			for (Path file : (Iterable<Path>) Files.list(dir.resolve("log"))::iterator) {
				log += Files.readString(file);
			}
			assertTrue(log.contains("M/platform: serwis niedostępny"), log);
		} finally {
			LoyaltySaleTest.shutdown(959, server);
		}
	}
}
