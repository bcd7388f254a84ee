package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Finding a receipt of the last days by number (ReceiptLookupImpl) on the PostgreSQL database; rolled back. */
class ReceiptFinderTest extends RolledBackDbTest {

	@Test
	void findsARecentReceiptByNumberAndRefusesAnOldOneAnUnknownOneAndText() throws Exception {
		DbQuery.execute(con, "delete from Receipt where ReceiptId in (7, 8)", DbQuery.newParams(), "", false);
		DbQuery.execute(con, "insert into Receipt (PosId, ReceiptId, Type, DocNr, OperationDate) values"
				+ " (2, 7, 1, 'P/7', localtimestamp - interval '1 day'), (1, 8, 1, 'P/8', localtimestamp - interval '40 days')",
				DbQuery.newParams(), "", false);
		assertEquals("Paragon 2:7: P/7", ReceiptFinder.find(con, " 7 "));
		assertThrows(LookupException.class, () -> ReceiptFinder.find(con, "8"));
		assertThrows(LookupException.class, () -> ReceiptFinder.find(con, "99999"));
		assertThrows(LookupException.class, () -> ReceiptFinder.find(con, "abc"));
	}
}
