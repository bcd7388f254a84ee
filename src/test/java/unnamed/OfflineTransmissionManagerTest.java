package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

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
}
