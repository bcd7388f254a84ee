package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The contract list (ContractRowMapper) on the PostgreSQL database; rolled back. */
class ContractListWindowTest extends RolledBackDbTest {

	@Test
	void listsActiveContractsFirstWithTheirIdAsHeader() throws Exception {
		DbQuery.execute(con, "delete from Contract", DbQuery.newParams(), "", false);
		DbQuery.execute(con, "insert into Contract (ContractId, IsActive, ContractType, ContractStart) values"
				+ " (5, 0, 1, '2025-01-01'), (6, 1, 2, '2026-01-01'), (7, 1, 1, '2025-06-01')", DbQuery.newParams(), "", false);
		List<Object[]> rows = ContractListWindow.read(con);
		assertEquals(3, rows.size());
		assertEquals(new DocumentHeader(7), rows.get(0)[0]);
		assertEquals(1, rows.get(0)[1]);
		assertEquals(new DocumentHeader(6), rows.get(1)[0]);
		assertEquals(new DocumentHeader(5), rows.get(2)[0]);
		assertEquals(0, rows.get(2)[1]);
	}
}
