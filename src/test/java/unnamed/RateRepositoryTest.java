package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The currency-rate store of the rate import (RateStoreFactory) on the PostgreSQL database of
 * .ci/pg-start.sh. Nothing is committed: each test's work is rolled back.
 */
class RateRepositoryTest {

	private RateStore store;

	@BeforeEach
	void open() throws Exception {
		store = RateStoreFactory.create("localhost", "pcpos7", "postgres", null, 5432, LoggerFactory.getRootLogger());
		store.connect();
	}

	@AfterEach
	void close() {
		store.close();
	}

	private void setting(String name, String value) throws ImportException {
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.param("dName", name));
		p.add(DbQuery.param("dValue", value));
		DbConnection con = ((RateRepository) store).getConnection();
		DbQuery.execute(con, "delete from Konfig where ParGrupa = '_ModulyDod' and ParNazwa = :dName", p, "", false);
		DbQuery.execute(con, "insert into Konfig (ParGrupa, ParNazwa, ParWartosc) values ('_ModulyDod', :dName, :dValue)", p, "", false);
	}

	@Test
	void savesARateTableThatIsFoundByItsNumberAndKeptOnlyOnCommit() throws Exception {
		RateRecord rate = new RateRecord();
		rate.setWalId(2);
		rate.setDate(DateFactory.parse("yyyyMMdd", "20240102"));
		rate.setReferenceRate(new BigDecimal("4.00"));
		rate.setRate(new BigDecimal("4.00"));
		rate.setTableNumber("001/A/NBP/2024");
		store.saveRate(rate, false);

		assertEquals(DateFactory.parse("yyyyMMdd", "20240102").toTimestamp(), store.findRateDate("001/A/NBP/2024").toTimestamp());
		assertEquals(0, new BigDecimal("4.00").compareTo(store.findRate(2, rate.getDate()).getRate()));
		// another connection does not see the row before commit
		RateStore other = RateStoreFactory.create("localhost", "pcpos7", "postgres", null, 5432, null);
		other.connect();
		try {
			assertNull(other.findRateDate("001/A/NBP/2024"));
		} finally {
			other.close();
		}
		store.rollback();
		assertNull(store.findRateDate("001/A/NBP/2024"));
	}

	@Test
	void currencyImportIsRefusedWithoutTheModuleOrAfterItsDemoDate() throws Exception {
		assertFalse(store.isCurrencyImportEnabled());
		setting("ImporterKursowWalut", "1");
		assertFalse(store.isCurrencyImportEnabled());
		setting("ImporterKursowWalut_DataDemo", "20000101");
		assertFalse(store.isCurrencyImportEnabled());
	}
}
