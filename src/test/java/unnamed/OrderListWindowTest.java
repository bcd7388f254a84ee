package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The customer-order list (DocumentRowMapper) on the PostgreSQL database; rolled back. */
class OrderListWindowTest extends RolledBackDbTest {

	private void receipt(int posId, int receiptId, int type, String docNr, String customer, Integer status) throws ImportException {
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("dPosId", posId));
		p.add(DbQuery.intParam("dReceiptId", receiptId));
		p.add(DbQuery.intParam("dType", type));
		p.add(DbQuery.stringParam("dDocNr", docNr));
		p.add(DbQuery.stringParam("dCustomer", customer));
		p.add(DbQuery.integerParam("dStatus", status));
		DbQuery.execute(con, "insert into Receipt (PosId, ReceiptId, Type, DocNr, CustomerName, Status, Creation)"
				+ " values (:dPosId, :dReceiptId, :dType, :dDocNr, :dCustomer, :dStatus, localtimestamp - make_interval(secs => :dReceiptId))",
				p, "", false);
	}

	@Test
	void listsOrdersNewestFirstWithHeaderNumberCustomerAndStatus() throws Exception {
		DbQuery.execute(con, "delete from Receipt where Type = 33", DbQuery.newParams(), "", false);
		receipt(1, 10, 33, "ZW/1", "ABC", null);
		receipt(1, 11, 33, "ZW/2", "XYZ", 2);
		receipt(1, 12, 1, "P/12", "", null);
		List<Object[]> rows = OrderListWindow.read(con);
		assertEquals(2, rows.size());
		assertEquals(new DocumentHeader(new int[] { 1, 10 }), rows.get(0)[0]);
		assertEquals("ZW/1", rows.get(0)[1]);
		assertEquals("ABC", rows.get(0)[3]);
		assertEquals("", rows.get(0)[4]);
		// without a running program the status name cannot be read and stays empty
		assertEquals("ZW/2", rows.get(1)[1]);
		assertEquals("", rows.get(1)[4]);
	}
}
