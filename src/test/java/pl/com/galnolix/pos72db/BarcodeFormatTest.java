package pl.com.galnolix.pos72db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import unnamed.DataRow;
import unnamed.DbQuery;
import unnamed.RolledBackDbTest;

/**
 * A record kept through AbstractDbRecord: insert with a generated key, find, update and switch
 * off, on the PostgreSQL database of .ci/pg-start.sh. Each test's work is rolled back.
 */
class BarcodeFormatTest extends RolledBackDbTest {

	@Test
	void savesFindsUpdatesAndDeactivates() throws Exception {
		BarcodeFormat format = new BarcodeFormat();
		format.setName("Waga");
		format.setPrefix("27");
		format.setNumberLength(5);
		format.setExternalId("KW1");
		format.setIsActive(1);
		format.save(true, con, false);
		int id = format.getBarcodeFormatId();
		assertTrue(id > 0);

		BarcodeFormat found = BarcodeFormat.findByExternalId(con, "KW1", false);
		assertEquals(id, found.getBarcodeFormatId());

		// Saving the found record again updates its row instead of adding one.
		found.setPrefix("28");
		found.save(true, con, false);
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.param("dExt", "KW1"));
		DataRow row = DbQuery.selectRow(con, "select count(*) as n, max(Prefix) as prefix, max(Name) as name "
				+ "from BarcodeFormat where ExternalId = :dExt", p, null, false);
		assertEquals(1, row.getInt("n"));
		assertEquals("28", row.getString("Prefix"));
		assertEquals("Waga", row.getString("Name"));

		BarcodeFormat.deactivate(con, id, false);
		assertNull(BarcodeFormat.findByExternalId(con, "KW1", false));
		assertFalse(BarcodeFormat.loadAll(con, true, false).containsKey(id));
		assertTrue(BarcodeFormat.loadAll(con, false, false).containsKey(id));
	}
}
