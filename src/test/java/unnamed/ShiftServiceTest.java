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
			DbQuery.execute(con, "delete from ReceiptPayment p using Receipt r where r.PosId = p.PosId and r.ReceiptId = p.ReceiptId"
					+ " and r.OperatorId = :dOp", params, "", false);
			DbQuery.execute(con, "delete from Receipt where OperatorId = :dOp", params, "", false);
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

	@Test
	void theReportHoldsTheReceiptsSavedInTheShift() throws Exception {
		ShiftState shift = shifts.openShift(new DocumentHeader(OPERATOR), new ShiftManager(true), null, true);
		PosConfig pos = pl.com.galnolix.pcpos7.application.main.AppLauncher.getPosConfig();
		java.util.ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPos", pos == null ? 0 : pos.getPosNumber()));
		params.add(DbQuery.intParam("dOp", OPERATOR));
		params.add(DbQuery.intParam("dShift", shift.getShiftId().getId()));
		// two sales in cash, 10.00 paid for 9.99 and 20.00 for 14.97, and a cancelled sale of 5.00 with its payment
		DbQuery.execute(con, "insert into Receipt (PosId, ReceiptId, Type, OperatorId, OperationDate, TotalBrutto, Status)"
				+ " select :dPos, :dOp + n, 1, :dOp, ShiftStart, t, s from OperatorShift, (values (1, 9.99, 1), (2, 14.97, 1), (3, 5.00, 2)) v (n, t, s)"
				+ " where ShiftId = :dShift", params, "", false);
		DbQuery.execute(con, "insert into ReceiptPayment (PosId, ReceiptId, Ordinal, PaymentFormId, Value, Change)"
				+ " select :dPos, :dOp + n, 1, PaymentFormId, v, c from PaymentForm, (values (1, 10.00, 0.01), (2, 20.00, 5.03), (3, 5.00, 0)) v (n, v, c)"
				+ " where Code = 'GOT'", params, "", false);

		CashierReport2 report = shifts.closeShift(shift.getShiftId(), false, null, null, false);
		assertEquals("24.96", report.getTakings().toStringFormatted("0.00"));
		assertEquals(2, report.getReceiptCount());
		assertEquals(1, report.getCancelledReceiptCount());
		assertEquals("5.00", report.getCancelledReceiptValue().toStringFormatted("0.00"));
		assertEquals("Gotówka", report.getSession(0).getLine(0).getPaymentForm().getName());
		assertEquals("24.96", report.getSession(0).getLine(0).getBalance().toStringFormatted("0.00"));
	}
}
