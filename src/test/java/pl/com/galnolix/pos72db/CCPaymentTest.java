package pl.com.galnolix.pos72db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;
import unnamed.DataRow;
import unnamed.DbQuery;
import unnamed.RolledBackDbTest;

/** Cash-count rows of a shift on the PostgreSQL database of .ci/pg-start.sh; each test is rolled back. */
class CCPaymentTest extends RolledBackDbTest {

	private static CCPayment payment(String total) {
		CCPayment payment = new CCPayment();
		payment.setPaymentFormId(1);
		payment.setCCId(900);
		payment.setOperatorId(7);
		payment.setShiftId(3);
		payment.setCurrencyId(0);
		payment.setTotal(TNumbersFactory.createNumber(total));
		return payment;
	}

	@Test
	void savingOneKeyTwiceKeepsOneRowWithTheLastTotal() throws Exception {
		payment("100.00").save(true, con, false);
		payment("150.50").save(true, con, false);
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("dCCId", 900));
		DataRow row = DbQuery.selectRow(con, "select count(*) as n, max(Total) as total from CCPayment where CCId = :dCCId", p, null, false);
		assertEquals(1, row.getInt("n"));
		assertEquals(0, row.getDecimal("total").compareTo(new java.math.BigDecimal("150.50")));

		CCDescription note = new CCDescription();
		note.setCCId(900);
		note.setCashierId(7);
		note.setShiftId(3);
		note.setDescType(1);
		note.setOrdinal(0);
		note.setDescription("Różnica w kasie");
		note.save(true, con, false);
		assertEquals("Różnica w kasie", ((CCDescription) CCDescription.findAll(con, 900, 7, 3).get(0)).getDescription());
		CCDescription.deleteByKey(con, 900, 7, 3);
		assertEquals(0, CCDescription.findAll(con, 900, 7, 3).size());
	}
}
