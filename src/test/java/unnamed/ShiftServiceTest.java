package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Cashier shifts in table OperatorShift of the PostgreSQL server that .ci/pg-start.sh starts. */
class ShiftServiceTest {

	private static final int OPERATOR = 990001;

	private DbConnection con;
	private ShiftService shifts;

	@BeforeEach
	void open() {
		String url = System.getenv("PCPOS7_DB_URL");
		con = new DbConnection(url != null ? url : "jdbc:postgresql://localhost:5432/pcpos7", "postgres", null);
		shifts = new ShiftService(con, LoggerFactory.getRootLogger());
		clean();
	}

	@AfterEach
	void close() {
		clean();
		con.close();
	}

	private void clean() {
		try {
			java.util.ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dOp", OPERATOR));
			DbQuery.execute(con, "delete from OperatorShift where OperatorId = :dOp", params, "", false);
		} catch (ImportException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean listed(DocumentHeader shift) throws ShiftDataException {
		DataList2 rows = shifts.getShiftRows();
		for (int i = 0; i < rows.size(); i++) {
			if (((DataRow) rows.get(i)).getInteger("ShiftId") == shift.getId())
				return true;
		}
		return false;
	}

	@Test
	void openContinueAndCloseAShift() throws Exception {
		DocumentHeader operator = new DocumentHeader(OPERATOR);
		ShiftState shift = shifts.openShift(operator, new ShiftManager(true), null, true);
		assertTrue(shift.isOpen());
		assertTrue(listed(shift.getShiftId()));
		// a login that continues gets the same shift back
		assertEquals(shift.getShiftId(), shifts.openShift(operator, new ShiftManager(true), null, false).getShiftId());

		CashierReport2 report = shifts.closeShift(shift.getShiftId(), false, null, null, false);
		assertEquals(shift.getShiftId(), report.getHeader());
		assertFalse(listed(shift.getShiftId()));
		// a closed shift is closed again only by force
		assertThrows(ShiftCloseException.class, () -> shifts.closeShift(shift.getShiftId(), false, null, null, false));
		assertEquals(shift.getShiftId(), shifts.closeShift(shift.getShiftId(), false, null, null, true).getHeader());
	}
}
